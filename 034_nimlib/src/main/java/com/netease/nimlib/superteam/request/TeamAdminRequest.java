/*
 * Super-team admin request on service 21. The enable flag selects command 21 when true and 22 when
 * false.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.AdminRequest;

public final class TeamAdminRequest extends AdminRequest {
	public TeamAdminRequest(String teamId, String account, String extra, boolean enable) {
		super(teamId, account, extra, enable);
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return this.enable ? (byte) 21 : (byte) 22;
	}
}
