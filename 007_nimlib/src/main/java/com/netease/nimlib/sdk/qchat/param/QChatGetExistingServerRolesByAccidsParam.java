package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 根据帐号批量获取服务器身份组
 */
public class QChatGetExistingServerRolesByAccidsParam {

	private final @NonNull Long serverId;
	private final @NonNull List<String> accids;

	/**
	 * The serverId and list are stored as given; the list is not copied.
	 */
	public QChatGetExistingServerRolesByAccidsParam(@NonNull Long serverId, @NonNull List<String> accids) {
		this.serverId = serverId;
		this.accids = accids;
	}

	 public @NonNull
	 Long getServerId() {
		 return serverId;
	 }

	 public @NonNull
	 List<String> getAccids() {
		 return accids;
	 }

	@Override
	public String toString() {
		// The accids list is printed in full through List.toString, so the text grows with the
		// number of accounts.
		return "QChatGetExistingServerRolesByAccidsParam{" +
				"serverId=" + serverId +
				", accids=" + accids +
				'}';
	}
}
