package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

import java.util.List;

/**
 * 精确获取某个频道分组下黑白名单身份组的信息
 */
public class QChatGetExistingChannelCategoryBlackWhiteRolesParam {
	private final @NonNull Long serverId;
	private final @NonNull Long categoryId;
	private final @NonNull QChatChannelBlackWhiteType type;
	private final @NonNull
	List<Long> roleIds;

	public QChatGetExistingChannelCategoryBlackWhiteRolesParam(@NonNull Long serverId, @NonNull Long categoryId, @NonNull QChatChannelBlackWhiteType type, @NonNull List<Long> roleIds) {
		this.serverId = serverId;
		this.categoryId = categoryId;
		this.type = type;
		this.roleIds = roleIds;
	}

	 @NonNull
	 public Long getServerId() {
		 return serverId;
	 }

	 @NonNull
	 public Long getCategoryId() {
		 return categoryId;
	 }

	 @NonNull
	 public QChatChannelBlackWhiteType getType() {
		 return type;
	 }

	 @NonNull
	 public List<Long> getRoleIds() {
		 return roleIds;
	 }
}
