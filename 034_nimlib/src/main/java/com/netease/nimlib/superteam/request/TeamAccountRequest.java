/*
 * Super-team account request identified as service 21, command 8. The account is read from the
 * parent class.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.AccountRequest;

public final class TeamAccountRequest extends AccountRequest {
	private String account;

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 8;
	}

	public final String getAccount() {
		return super.getAccount();
	}
}
