package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.List;

/**
 * 批量获取频道的未读信息
 */
public class QChatGetChannelUnreadInfosParam {
	@NonNull
	private final List<QChatChannelIdInfo> channelIdInfos;

	public QChatGetChannelUnreadInfosParam(@NonNull List<QChatChannelIdInfo> channelIdInfos) {
		// The list is kept by reference, not copied, and null is not checked at runtime.
		this.channelIdInfos = channelIdInfos;
	}

	 @NonNull
	 public List<QChatChannelIdInfo> getChannelIdInfos() {
		 return channelIdInfos;
	 }
}
