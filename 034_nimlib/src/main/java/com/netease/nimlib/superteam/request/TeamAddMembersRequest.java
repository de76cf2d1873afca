/*
 * Request that adds accounts to a super team, identified as service 21, command 5. Its team id is
 * read back by the response handler for command 5.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.PackBuilder;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.List;

public final class TeamAddMembersRequest extends Request {
	private List<String> accounts;
	private String attachment;
	private String teamId;

	public final PackBuilder packRequest() {
		// Writes the fields in a fixed order: team id, then the account list, then the attachment
		// as text.
		PackBuilder builder = new PackBuilder();
		builder.putString(this.teamId);
		PackHelper.putStringList(builder, this.accounts);
		builder.putText(this.attachment);
		return builder;
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 5;
	}

	public final String getTeamId() {
		return this.teamId;
	}

	public final void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public final void setAccounts(List<String> accounts) {
		this.accounts = accounts;
	}

	public final void setAttachment(String attachment) {
		this.attachment = attachment;
	}
}
