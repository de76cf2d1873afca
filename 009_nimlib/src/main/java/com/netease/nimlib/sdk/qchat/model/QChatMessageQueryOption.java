/*
 * Mutable set of query conditions for server messages: a time range, a message ID to exclude, a
 * result limit and an ordering flag. Every field is boxed, so an unset null stays distinct from
 * zero.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 服务器消息查询条件
 */
public class QChatMessageQueryOption implements Serializable {

    private Long fromTime;

    private Long toTime;

    private Long excludeMessageId;

    private Integer limit;

    /**
     * Only reverse has a default, false. setReverse(null) still replaces it, after which isReverse
     * returns null and unboxing that to boolean throws NullPointerException.
     */
    private Boolean reverse = false;

    public Long getFromTime() {
        return fromTime;
    }

    public void setFromTime(Long fromTime) {
        this.fromTime = fromTime;
    }

    public Long getToTime() {
        return toTime;
    }

    public void setToTime(Long toTime) {
        this.toTime = toTime;
    }

    public Long getExcludeMessageId() {
        return excludeMessageId;
    }

    public void setExcludeMessageId(Long excludeMessageId) {
        this.excludeMessageId = excludeMessageId;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Boolean isReverse() {
        return reverse;
    }

    /**
     * 是否反向排序，默认 false
     */
    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }
}
