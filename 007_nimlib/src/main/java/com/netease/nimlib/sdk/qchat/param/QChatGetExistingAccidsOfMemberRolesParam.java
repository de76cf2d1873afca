package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 根据帐号批量获取频道下配置的成员身份组
 */
public class QChatGetExistingAccidsOfMemberRolesParam {
	private final @NonNull Long serverId;
	private final @NonNull Long channelId;
	private final @NonNull List<String> accids;

	public QChatGetExistingAccidsOfMemberRolesParam(@NonNull Long serverId, @NonNull Long channelId, @NonNull List<String> accids) {
		this.serverId = serverId;
		this.channelId = channelId;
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
	List<String> getAccids() {
		return accids;
	}

	@Override
	public String toString() {
		// The accids list is printed in full through List.toString, so the text grows with the
		// number of accounts.
		return "QChatGetExistingAccidsOfMemberRolesParam{" +
				"serverId=" + serverId +
				", channelId=" + channelId +
				", accids=" + accids +
				'}';
	}
}
