/*
 * Super-team status request sent as service 21, command 13; its body comes from the parent.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.StatusRequest;

public final class TeamStatusRequest extends StatusRequest {
	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 13;
	}
}
