/*
 * Carries a profile update for a given member of a server, identified by server ID and account ID
 * fixed at construction. Nickname and avatar stay null until set. Anti-spam settings are inherited
 * from QChatAntiSpamConfigParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

public class QChatUpdateServerMemberInfoParam extends QChatAntiSpamConfigParam {

	@NonNull
	private final Long serverId;

	@NonNull
	private final String accid;

	private String nick;

	private String avatar;

	public QChatUpdateServerMemberInfoParam(long serverId, @NonNull String accid) {
		this.serverId = serverId;
		this.accid = accid;
	}

	/**
	 * 昵称
	 */
	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * 头像
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 服务器ID
	 */
	@NonNull
	public Long getServerId() {
		return serverId;
	}

	/**
	 * 账号
	 */
	@NonNull
	public String getAccid() {
		return accid;
	}

	/**
	 * 昵称
	 */
	public String getNick() {
		return nick;
	}

	/**
	 * 头像
	 */
	public String getAvatar() {
		return avatar;
	}
}
