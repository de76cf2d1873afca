/*
 * Holds an unchangeable request to change one member's permissions in one channel. It carries the
 * server and channel IDs, the member's account ID, and a map from each resource type to the option
 * to apply. All values are set once in the constructor and read back through getters.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.util.Map;

/**
 * 为用户更新频道权限参数
 */
public class QChatUpdateMemberRoleParam {

	@NonNull
	private final Long serverId;

	@NonNull
	private final Long channelId;

	@NonNull
	private final String accid;

	@NonNull
	private final Map<QChatRoleResource, QChatRoleOption> resourceAuths;

	public QChatUpdateMemberRoleParam(long serverId, long channelId, @NonNull String accid,
			@NonNull Map<QChatRoleResource, QChatRoleOption> resourceAuths) {
		this.serverId = serverId;
		this.accid = accid;
		this.channelId = channelId;
		// The caller's map is stored as is, not copied, so later changes the caller makes to it
		// show through getResourceAuths.
		this.resourceAuths = resourceAuths;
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
	 * 成员ID
	 */
	@NonNull
	public String getAccid() {
		return accid;
	}

	/**
	 * 资源权限, key:资源类型,value:权限操作
	 */
	@NonNull
	public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
		return resourceAuths;
	}
}
