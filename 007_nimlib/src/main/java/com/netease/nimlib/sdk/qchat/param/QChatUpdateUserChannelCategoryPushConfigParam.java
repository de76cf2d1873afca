/*
 * Sets the push message type for one channel category in a server. The server ID and category ID
 * are added to the push type held by QChatUpdateUserPushConfigParam, and all three are fixed at
 * construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

public class QChatUpdateUserChannelCategoryPushConfigParam extends QChatUpdateUserPushConfigParam {

	@NonNull
	private final Long serverId;

	@NonNull
	private final Long categoryId;

	public QChatUpdateUserChannelCategoryPushConfigParam(@NonNull long serverId, @NonNull Long categoryId, @NonNull QChatPushMsgType pushMsgType) {
		super(pushMsgType);
		this.serverId = serverId;
		this.categoryId = categoryId;
	}

	/**
	 * 服务器ID
	 */
	@NonNull
	public Long getServerId() {
		return serverId;
	}

	/**
	 * 频道分组ID
	 */
	@NonNull
	public Long getCategoryId() {
		return categoryId;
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
