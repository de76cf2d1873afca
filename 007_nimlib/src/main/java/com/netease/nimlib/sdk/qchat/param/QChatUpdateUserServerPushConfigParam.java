/*
 * Sets the push message type for a whole server, adding only the server ID to the push type held
 * by QChatUpdateUserPushConfigParam. Both values are fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

public class QChatUpdateUserServerPushConfigParam extends QChatUpdateUserPushConfigParam {

	@NonNull
	private final Long serverId;

	public QChatUpdateUserServerPushConfigParam(@NonNull long serverId, @NonNull QChatPushMsgType pushMsgType) {
		super(pushMsgType);
		this.serverId = serverId;
	}

	/**
	 * 服务器ID
	 */
	@NonNull
	public Long getServerId() {
		return serverId;
	}

	/**
	 * 推送消息类型
	 *
	 */
	@NonNull
	@Override
	public QChatPushMsgType getPushMsgType() {
		return super.getPushMsgType();
	}

}
