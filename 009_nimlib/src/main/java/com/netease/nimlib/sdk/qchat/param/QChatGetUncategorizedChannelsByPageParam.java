package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;

/**
 * Holds a server id plus an optional paging cursor and page size for a paged channel request, and
 * checks the id before use.
 */
public class QChatGetUncategorizedChannelsByPageParam {

    private final static String TAG = "QChatGetUncategorizedChannelsByPageParam";

    @NonNull
    private final long serverId;
    private String cursor;
    private Integer limit;

    private QChatGetUncategorizedChannelsByPageParam() {
        this(0);
    }

    public QChatGetUncategorizedChannelsByPageParam(long serverId) {
        this.serverId = serverId;
    }

    public QChatGetUncategorizedChannelsByPageParam(long serverId, String cursor, Integer limit) {
        this.serverId = serverId;
        this.cursor = cursor;
        this.limit = limit;
    }

    /**
     * 云信服务器ID
     */
    @NonNull
    public Long getServerId() {
        return serverId;
    }

    public String getCursor() {
        return cursor;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * Rejects only negative ids and logs them through b_2.f. Zero and positive ids pass, and
     * cursor and limit are not checked.
     */
    public boolean isValid() {
        if(serverId < 0){
            NimLog.warn(TAG, "serverId is invalid");
            return false;
        }
        return true;
    }
}
