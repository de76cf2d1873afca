package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 分页获取某个服务器下的频道参数
 */
public class QChatGetChannelsByPageParam {

    private final @NonNull
    Long    serverId,
    		timeTag;
    /**
     * Limit is required here: it is final and boxed from an int argument, so it is never null.
     */
    private final @NonNull
    Integer limit;


    public QChatGetChannelsByPageParam(long serverId, long timeTag, int limit) {
        this.serverId = serverId;
        this.timeTag  = timeTag;
        this.limit    = limit;
    }

	 public @NonNull
	 Long getServerId() {
		 return serverId;
	 }

	 public @NonNull
	 Long getTimeTag() {
		 return timeTag;
	 }

	 public Integer getLimit() {
		 return limit;
	 }
}
