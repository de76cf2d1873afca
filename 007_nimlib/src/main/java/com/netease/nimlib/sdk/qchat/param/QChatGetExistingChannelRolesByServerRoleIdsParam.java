package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 根据服务器身份组ids获取某个频道下应用的服务器身份组信息
 */
public class QChatGetExistingChannelRolesByServerRoleIdsParam {
	private final @NonNull Long serverId;
	private final @NonNull Long channelId;
	private final @NonNull List<Long> roleIds;

	public QChatGetExistingChannelRolesByServerRoleIdsParam(@NonNull Long serverId, @NonNull Long channelId, @NonNull List<Long> roleIds) {
		this.serverId = serverId;
		this.channelId = channelId;
		this.roleIds = roleIds;
	}

	 public @NonNull Long getServerId() {
		 return serverId;
	 }

	 public @NonNull Long getChannelId() {
		 return channelId;
	 }

	 public @NonNull List<Long> getRoleIds() {
		 return roleIds;
	 }

	@Override
	public String toString() {
		// The roleIds list is printed in full through List.toString.
		return "QChatGetExistingChannelRolesByServerRoleIdsParam{" +
				"serverId=" + serverId +
				", channelId=" + channelId +
				", roleIds=" + roleIds +
				'}';
	}


}
