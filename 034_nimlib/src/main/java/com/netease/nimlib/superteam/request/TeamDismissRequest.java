/*
 * Super-team dismiss request identified as service 21, command 7; its body comes from the parent.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.DismissRequest;

public final class TeamDismissRequest extends DismissRequest {
	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 7;
	}
}
