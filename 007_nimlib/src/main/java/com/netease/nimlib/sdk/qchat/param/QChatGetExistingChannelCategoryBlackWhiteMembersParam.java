package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

import java.util.List;

/**
 * 获取某个频道分组下黑白名单成员的信息
 */
public class QChatGetExistingChannelCategoryBlackWhiteMembersParam {

	private final @NonNull Long serverId;
	private final @NonNull Long categoryId;
	private final @NonNull QChatChannelBlackWhiteType type;
	private final @NonNull List<String> accids;

	public QChatGetExistingChannelCategoryBlackWhiteMembersParam(@NonNull Long serverId, @NonNull Long categoryId, @NonNull QChatChannelBlackWhiteType type, @NonNull List<String> accids) {
		this.serverId = serverId;
		this.categoryId = categoryId;
		this.type = type;
		this.accids = accids;
	}

	 public @NonNull Long getServerId() {
		 return serverId;
	 }

	 public @NonNull Long getCategoryId() {
		 return categoryId;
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
