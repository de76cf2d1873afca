package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 精确获取服务器身份组下配置的账号列表
 */
public class QChatGetExistingAccidsInServerRoleParam {
	private final @NonNull Long serverId;
	private final @NonNull Long roleId;
	private final @NonNull List<String> accids;

	public QChatGetExistingAccidsInServerRoleParam(@NonNull Long serverId, @NonNull Long roleId, @NonNull List<String> accids) {
		this.serverId = serverId;
		this.roleId = roleId;
		this.accids = accids;
	}

	 @NonNull
	 public Long getServerId() {
		 return serverId;
	 }

	 @NonNull
	 public Long getRoleId() {
		 return roleId;
	 }

	 public @NonNull
	 List<String> getAccids() {
		 return accids;
	 }
}
