/*
 * Sets the push message type for one channel. The server ID and channel ID extend the push type
 * kept in QChatUpdateUserPushConfigParam, and all three are fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

public class QChatUpdateUserChannelPushConfigParam extends QChatUpdateUserPushConfigParam {

	@NonNull
	private final Long serverId;

	@NonNull
	private final Long channelId;

	public QChatUpdateUserChannelPushConfigParam(@NonNull long serverId, @NonNull Long channelId, @NonNull QChatPushMsgType pushMsgType) {
		super(pushMsgType);
		this.serverId = serverId;
		this.channelId = channelId;
	}

	/**
	 * 服务器ID
	 */
	@NonNull
	public Long getServerId() {
		return serverId;
	}

	/**
	 * 频道ID
	 */
	@NonNull
	public Long getChannelId() {
		return channelId;
	}

	/**
	 * 推送消息类型
	 *
	 */
	@NonNull
	@Override
	public QChatPushMsgType getPushMsgType() {
		// Returns the superclass value unchanged; the override only restates @NonNull.
		return super.getPushMsgType();
	}
}
