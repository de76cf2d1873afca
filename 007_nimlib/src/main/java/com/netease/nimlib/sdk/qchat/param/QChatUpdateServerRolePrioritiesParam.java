/*
 * Holds one request to reassign priorities for several roles in a server, as a map from role ID to
 * new priority. Both the server ID and the map are fixed at construction and exposed through
 * getters.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 更新服务器角色优先级入参
 */
public class QChatUpdateServerRolePrioritiesParam {

	@NonNull
	private final Long serverId;

	@NonNull
	private final Map<Long, Long> roleIdPriorityMap;

	public QChatUpdateServerRolePrioritiesParam(
			@NonNull Long serverId,
			@NonNull Map<Long, Long> roleIdPriorityMap) {
		this.serverId = serverId;
		// The map is stored by reference, not copied, so later changes the caller makes to it show
		// through the getter.
		this.roleIdPriorityMap = roleIdPriorityMap;
	}

	/**
	 * 服务器ID
	 */
	@NonNull
	public Long getServerId() {
		return serverId;
	}

	/**
	 * 角色ID和新的优先级map
	 */
	@NonNull
	public Map<Long, Long> getRoleIdPriorityMap() {
		return roleIdPriorityMap;
	}

	@Override
	public String toString() {
		return "QChatUpdateServerRolesParam{" +
				"serverId=" + serverId +
				", roleIdPriorityMap=" + roleIdPriorityMap +
				'}';
	}
}
