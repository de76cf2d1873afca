/*
 * Immutable page request for servers, made of a time tag position and a page size limit, with no
 * server filter.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

public class QChatGetServersByPageParam {
    @NonNull
    private final Long timeTag;
    @NonNull
    private final Integer limit;

    public QChatGetServersByPageParam(long timeTag, int limit) {
        this.timeTag = timeTag;
        this.limit = limit;
    }

    @NonNull
    public Long getTimeTag() {
        return timeTag;
    }

    @NonNull
    public Integer getLimit() {
        return limit;
    }
}
