package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

import java.util.List;

/**
 * 获取某个频道下黑白名单身份组的信息
 */
public class QChatGetExistingChannelBlackWhiteRolesParam {
	private final @NonNull Long serverId,channelId;
	private final @NonNull QChatChannelBlackWhiteType type;
	private final @NonNull
	List<Long> roleIds;

	public QChatGetExistingChannelBlackWhiteRolesParam(@NonNull Long serverId, @NonNull Long channelId, @NonNull QChatChannelBlackWhiteType type, @NonNull List<Long> roleIds) {
		this.serverId = serverId;
		this.channelId = channelId;
		this.type = type;
		this.roleIds = roleIds;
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
	 List<Long> getRoleIds() {
		 return roleIds;
	 }


}
