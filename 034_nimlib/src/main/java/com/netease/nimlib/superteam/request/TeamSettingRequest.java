/*
 * Super-team setting request with a team id, value and enable flag. It is always service 21,
 * command 31, whatever the flag.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.team.SettingRequest;

public final class TeamSettingRequest extends SettingRequest {
	public TeamSettingRequest(String teamId, String value, boolean enable) {
		super(teamId, value, enable);
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 31;
	}
}
