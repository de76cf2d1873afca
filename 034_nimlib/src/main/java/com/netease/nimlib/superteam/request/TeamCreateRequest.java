/*
 * Super-team create request. It hands its payload, team id, account, extra and enable flag to the
 * parent, and goes out as service 21, command 17.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.general.CreateRequest;
import com.netease.nimlib.model.RequestPayload;

public final class TeamCreateRequest extends CreateRequest {
	public TeamCreateRequest(RequestPayload payload, String teamId, String account, String extra, boolean enable) {
		super(payload, teamId, account, extra, enable);
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 17;
	}
}
