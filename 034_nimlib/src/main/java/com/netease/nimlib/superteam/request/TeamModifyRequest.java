/*
 * Super-team modify request that hands a team id and an int type to the parent, sent as service
 * 21, command 28.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.ModifyRequest;

public final class TeamModifyRequest extends ModifyRequest {
	public TeamModifyRequest(String teamId, int type) {
		super(teamId, type);
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 28;
	}
}
