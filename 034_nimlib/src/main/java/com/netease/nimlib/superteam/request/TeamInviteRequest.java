/*
 * Super-team invite request for a list of accounts on service 21. An enable value of true selects
 * command 26, and false selects 27.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.InviteRequest;

import java.util.List;

public final class TeamInviteRequest extends InviteRequest {
	public TeamInviteRequest(String teamId, List<String> accounts, boolean enable) {
		super(teamId, accounts, enable);
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return this.enable ? (byte) 26 : (byte) 27;
	}
}
