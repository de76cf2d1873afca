/*
 * Carries one message search. Keyword and server id are fixed by the constructor, and every other
 * filter, the limit, sort and cursor stay null until their setter is called.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatMessageSearchSortEnum;

import java.util.List;

/**
 * A page of the messages of a server that hold the keyword, optionally limited to channels,
 * senders, message types and a time range.
 */
public class QChatSearchMsgByPageParam {

    private final String keyword;

    private final long serverId;

    /**
     * The three filter lists are kept as the caller passes them, not copied, so editing a list
     * after setting it also changes what this param holds.
     */
    private List<Long> channelIds;

    private List<String> fromAccids;

    private List<Integer> msgTypes;

    /**
     * Boxed, so either end of the time range can be left null while the other is set.
     */
    private Long fromTime;

    private Long toTime;

    /**
     * Integer, not int, so a null limit can be told apart from a limit of 0.
     */
    private Integer limit;

    private QChatMessageSearchSortEnum sort;

    /**
     * Held as plain text: this class only stores the cursor and returns it.
     */
    private String cursor;

    /**
     * Keyword may be null because nothing checks it, but serverId is a primitive and so always has
     * a value.
     */
    public QChatSearchMsgByPageParam(String keyword, long serverId) {
        this.keyword = keyword;
        this.serverId = serverId;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getServerId() {
        return serverId;
    }

    public List<Long> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<Long> channelIds) {
        this.channelIds = channelIds;
    }

    public List<String> getFromAccids() {
        return fromAccids;
    }

    public void setFromAccids(List<String> fromAccids) {
        this.fromAccids = fromAccids;
    }

    public List<Integer> getMsgTypes() {
        return msgTypes;
    }

    public void setMsgTypes(List<Integer> msgTypes) {
        this.msgTypes = msgTypes;
    }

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

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public QChatMessageSearchSortEnum getSort() {
        return sort;
    }

    public void setSort(QChatMessageSearchSortEnum sort) {
        this.sort = sort;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
