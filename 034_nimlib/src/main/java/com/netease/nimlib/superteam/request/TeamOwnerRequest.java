/*
 * Super-team owner request on service 21 that passes team id, account and extra to the parent. An
 * enable value of true selects command 23, and false selects 24.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.OwnerRequest;

public final class TeamOwnerRequest extends OwnerRequest {
	public TeamOwnerRequest(String teamId, String account, String extra, boolean enable) {
		super(teamId, account, extra, enable);
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return this.enable ? (byte) 23 : (byte) 24;
	}
}
