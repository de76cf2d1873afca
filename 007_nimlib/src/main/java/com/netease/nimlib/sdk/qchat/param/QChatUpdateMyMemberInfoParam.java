/*
 * Carries an update of a member profile in one server, with only the server ID required and fixed.
 * Nickname, avatar and custom field stay null until set. Anti-spam settings come from the
 * QChatAntiSpamConfigParam superclass.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

public class QChatUpdateMyMemberInfoParam extends QChatAntiSpamConfigParam {

	@NonNull
	private final Long serverId;

	private String nick;

	private String avatar;

	private String custom;

	/**
	 * The long argument is autoboxed, so getServerId never returns null.
	 */
	public QChatUpdateMyMemberInfoParam(long serverId) {
		this.serverId = serverId;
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
	 * 自定义扩展字段
	 */
	public void setCustom(String custom) {
		this.custom = custom;
	}

	/**
	 * 服务器ID
	 */
	@NonNull
	public Long getServerId() {
		return serverId;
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

	/**
	 * 自定义扩展字段
	 */
	public String getCustom() {
		return custom;
	}

}
