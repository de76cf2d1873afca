/*
 * Super-team join request on service 21, command 6, the command the response handler checks for
 * joins.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.JoinRequest;

public final class TeamJoinRequest extends JoinRequest {
	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 6;
	}
}
