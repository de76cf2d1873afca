package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

import java.util.List;

/**
 * 获取某个频道下黑白名单成员的信息
 */
public class QChatGetExistingChannelBlackWhiteMembersParam {

	private final @NonNull Long serverId;
	private final @NonNull Long channelId;
	private final @NonNull QChatChannelBlackWhiteType type;
	private final @NonNull
	List<String> accids;

	public QChatGetExistingChannelBlackWhiteMembersParam(@NonNull Long serverId, @NonNull Long channelId, @NonNull QChatChannelBlackWhiteType type, @NonNull List<String> accids) {
		this.serverId = serverId;
		this.channelId = channelId;
		this.type = type;
		this.accids = accids;
	}

	 public @NonNull
	 Long getServerId() {
		 return serverId;
	 }

	 public @NonNull
	 Long getChannelId() {
		 return channelId;
	 }

	 public @NonNull
	 QChatChannelBlackWhiteType getType() {
		 return type;
	 }

	 public @NonNull
	 List<String> getAccids() {
		 return accids;
	 }
}
