/*
 * Super-team request on service 21, command 25 that carries a team id and a long timestamp. Both
 * are fixed at construction and readable through getters.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.PackBuilder;

public final class TeamTimestampRequest extends Request {
	private String teamId;
	private long timestamp;

	public TeamTimestampRequest(String teamId, long timestamp) {
		this.teamId = teamId;
		this.timestamp = timestamp;
	}

	public final PackBuilder packRequest() {
		// The body is the team id followed by the timestamp written as a long.
		return new PackBuilder().putString(this.teamId).putLong(this.timestamp);
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 25;
	}

	public final String getTeamId() {
		return this.teamId;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}
}
