package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 获取某个频道应用的服务器身份组
 */
public class QChatGetChannelRolesParam {
	private final @NonNull
    Long    serverId,
        	channelId,
        	timeTag;
    /**
     * Set only from the int constructor argument, so it is never null. It is not final, yet
     * nothing here reassigns it.
     */
    private @NonNull
    Integer limit;

    public QChatGetChannelRolesParam(long serverId, long channelId, long timeTag, int limit) {
        this.serverId  = serverId;
        this.channelId = channelId;
        this.timeTag   = timeTag;
        this.limit     = limit;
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
	 Long getTimeTag() {
		 return timeTag;
	 }

	 public Integer getLimit() {
		 return limit;
	 }
}
