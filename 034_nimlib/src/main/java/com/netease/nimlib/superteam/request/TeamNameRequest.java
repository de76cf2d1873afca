/*
 * Super-team name request that hands a team id and value to the parent, sent as service 21,
 * command 20.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.NameRequest;

public final class TeamNameRequest extends NameRequest {
	public TeamNameRequest(String teamId, String value) {
		super(teamId, value);
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 20;
	}
}
