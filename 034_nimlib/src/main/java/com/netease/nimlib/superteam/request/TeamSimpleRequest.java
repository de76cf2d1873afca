/*
 * Super-team simple request sent as service 21, command 9; all its fields come from the parent.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.SimpleRequest;

public final class TeamSimpleRequest extends SimpleRequest {
	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 9;
	}
}
