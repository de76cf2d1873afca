/*
 * Describes one page of a keyword search over channels: a required keyword and sort direction,
 * plus optional time range, page size, server, sort field and paging cursor. The constructors fill
 * different subsets of these, and the setters let optional values be changed afterwards. isValid
 * checks the whole set before the request is used, and toString gives a log form of the main
 * fields.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelSearchSortEnum;
import com.netease.nimlib.util.StringUtils;

/**
 * 根据关键字分页查询频道列表 参数
 */
public class QChatSearchChannelByPageParam {

    // 查询关键字
    @NonNull
    private final String keyword;

    // 是否asc
    private final boolean asc;

    // 开始时间
    @Nullable
    private Long startTime;

    // 结束时间
    @Nullable
    private Long endTime;

    // 数量
    @Nullable
    private Integer limit;

    // 服务器ID
    @Nullable
    private Long serverId;

    /**
     * Neither sort nor cursor is part of the validity check, and both stay null unless a
     * constructor that takes them or a setter sets them.
     */
    private QChatChannelSearchSortEnum sort;
    private String cursor;


    /**
     * Delegates with every optional value null, so a search built this way has no time range,
     * limit, server, sort or cursor.
     */
    public QChatSearchChannelByPageParam(@NonNull String keyword, boolean asc) {
        this(keyword, asc, null, null, null, null);
    }

    public QChatSearchChannelByPageParam(@NonNull String keyword, boolean asc, @Nullable Long startTime, @Nullable Long endTime, @Nullable Integer limit, @Nullable Long serverId) {
        this.keyword = keyword;
        this.asc = asc;
        this.startTime = startTime;
        this.endTime = endTime;
        this.limit = limit;
        this.serverId = serverId;
    }

    /**
     * Same as the six-value form but also takes a paging cursor; sort stays null.
     */
    public QChatSearchChannelByPageParam(@NonNull String keyword, boolean asc, @Nullable Long startTime, @Nullable Long endTime, @Nullable Integer limit, @Nullable Long serverId, @Nullable String cursor) {
        this.keyword = keyword;
        this.asc = asc;
        this.startTime = startTime;
        this.endTime = endTime;
        this.limit = limit;
        this.serverId = serverId;
        this.cursor = cursor;
    }

    /**
     * The fullest form, setting both the sort field and the cursor in addition to the filters.
     */
    public QChatSearchChannelByPageParam(@NonNull String keyword, boolean asc,
                                         @Nullable Long startTime, @Nullable Long endTime,
                                         @Nullable Integer limit, @Nullable Long serverId, QChatChannelSearchSortEnum sort, @Nullable String cursor) {
        this.keyword = keyword;
        this.asc = asc;
        this.startTime = startTime;
        this.endTime = endTime;
        this.limit = limit;
        this.serverId = serverId;
        this.sort = sort;
        this.cursor = cursor;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isAsc() {
        return asc;
    }

    @Nullable
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(@Nullable Long startTime) {
        this.startTime = startTime;
    }

    @Nullable
    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(@Nullable Long endTime) {
        this.endTime = endTime;
    }

    @Nullable
    public Integer getLimit() {
        return limit;
    }

    public void setLimit(@Nullable Integer limit) {
        this.limit = limit;
    }

    @Nullable
    public Long getServerId() {
        return serverId;
    }

    public void setServerId(@Nullable Long serverId) {
        this.serverId = serverId;
    }

    public QChatChannelSearchSortEnum getSort() {
        return sort;
    }

    public void setSort(QChatChannelSearchSortEnum sort) {
        this.sort = sort;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Returns false at the first broken rule. Example: keyword "a" with limit 10 and no other
     * filters passes; keyword "" fails at once; limit -1 fails; serverId 0 fails even though a
     * time of 0 passes.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(keyword)) {
            return false;
        }

        if (startTime != null && startTime < 0) {
            return false;
        }

        if (endTime != null && endTime < 0) {
            return false;
        }

        if (limit != null && limit < 0) {
            return false;
        }

        // Zero is rejected only for serverId, because a server id must be positive, whereas time
        // and limit values only need to be non-negative.
        if (serverId != null && serverId <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Leaves sort and cursor out, so two params differing only in those print the same.
     */
    @Override
    public String toString() {
        return "QChatSearchChannelByPageParam{" +
                "keyword='" + keyword + '\'' +
                ", asc=" + asc +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", limit=" + limit +
                ", serverId=" + serverId +
                '}';
    }
}
