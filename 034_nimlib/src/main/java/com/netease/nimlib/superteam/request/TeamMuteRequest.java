/*
 * Super-team mute request on service 21, command 29. It carries a team id, a list of accounts and
 * an agree flag, each with a getter.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.PackBuilder;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.ArrayList;

public final class TeamMuteRequest extends Request {
	private ArrayList<String> accounts;
	private boolean agree;
	private String teamId;

	public TeamMuteRequest(String teamId, ArrayList<String> accounts, boolean agree) {
		this.teamId = teamId;
		// A null list becomes an empty one, so packing and getAccounts never see null.
		this.accounts = accounts == null ? new ArrayList<>(0) : accounts;
		this.agree = agree;
	}

	public final PackBuilder packRequest() {
		PackBuilder builder = new PackBuilder();
		builder.putString(this.teamId);
		PackHelper.putStringList(builder, this.accounts);
		// The flag is sent as an int: 1 for true, 0 for false.
		builder.putInt(this.agree ? 1 : 0);
		return builder;
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 29;
	}

	public final String getTeamId() {
		return this.teamId;
	}

	public final ArrayList<String> getAccounts() {
		return this.accounts;
	}

	public final boolean isAgree() {
		return this.agree;
	}
}
