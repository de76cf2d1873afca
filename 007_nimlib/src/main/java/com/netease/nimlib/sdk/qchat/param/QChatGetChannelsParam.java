package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 批量获取频道参数
 */
public class QChatGetChannelsParam {
	@NonNull
	private final List<Long> channelIds;

	public QChatGetChannelsParam(@NonNull List<Long> channelIds) {
		// The list is kept by reference, not copied, and null is not checked at runtime.
		this.channelIds = channelIds;
	}

	 @NonNull
	 public List<Long> getChannelIds() {
		 return channelIds;
	 }
}
