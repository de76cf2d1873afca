package com.netease.nimlib.sdk.msg.model;

/**
 * What a query of a thread's replies on the server asks for: the time range, how many, which way,
 * a reply left out, and whether the replies found are stored.
 */
public class QueryThreadTalkHistoryOption {

    private long fromTime;

    private long toTime;

    private int limit;

    private QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;

    private long excludeMessageServerId;

    private boolean persist;

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public QueryDirectionEnum getDirection() {
        return direction;
    }

    public void setDirection(QueryDirectionEnum direction) {
        this.direction = direction;
    }

    public long getExcludeMessageServerId() {
        return excludeMessageServerId;
    }

    public void setExcludeMessageServerId(long excludeMessageServerId) {
        this.excludeMessageServerId = excludeMessageServerId;
    }

    public boolean isPersist() {
        return persist;
    }

    public void setPersist(boolean persist) {
        this.persist = persist;
    }
}
