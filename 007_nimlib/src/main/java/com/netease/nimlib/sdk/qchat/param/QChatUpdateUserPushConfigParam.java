/*
 * Abstract base for per-user push settings that holds only the push message type. The type is
 * fixed at construction and shared by the server, channel and category variants.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

public abstract class QChatUpdateUserPushConfigParam {

	@NonNull
	private final QChatPushMsgType pushMsgType;

	public QChatUpdateUserPushConfigParam(@NonNull QChatPushMsgType pushMsgType) {
		this.pushMsgType = pushMsgType;
	}

	/**
	 * 推送消息类型
	 *
	 */
	@NonNull
	public QChatPushMsgType getPushMsgType() {
		return pushMsgType;
	}

}
