/*
 * Parameters for a paged channel search: a fixed keyword and sort direction, plus an optional time
 * range, limit, server scope, sort rule and paging cursor that can be set after construction.
 * Callers build it with one of the constructors, adjust fields with setters, then call isValid
 * before use; a null optional field means that value is not specified.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelSearchSortEnum;
import com.netease.nimlib.util.StringUtils;

/**
 * 分页搜索频道基本信息的参数。
 */
public class QChatSearchChannelByPageParam {
    /**
     * 关键词
     */
    @NonNull
    private final String keyword;

    /**
     * 是否升序排列
     */
    private final boolean asc;

    /**
     * 开始时间。
     * <br>
     * 若指定，请使用 &gt;= 零的整数。
     */
    @Nullable
    private Long startTime;

    /**
     * 结束时间。
     * <br>
     * 若指定，请使用 &gt;= 零的整数。
     */
    @Nullable
    private Long endTime;

    /**
     * 条数限制
     */
    @Nullable
    private Integer limit;

    /**
     * 搜索范围，若指定，则表示搜索服务器 serverId 底下的所有频道的信息
     */
    @Nullable
    private Long serverId;

    /**
     * 排序规则
     */
    private QChatChannelSearchSortEnum sort;

    /**
     * 游标
     */
    private String cursor;

    public QChatSearchChannelByPageParam(
            @NonNull String keyword,
            boolean asc
    ) {
        // Delegates with four nulls, so the time range, limit and serverId are unset; sort and
        // cursor also stay null because that constructor never assigns them.
        this(keyword, asc, null, null, null, null);
    }

    public QChatSearchChannelByPageParam(
            @NonNull String keyword,
            boolean asc,
            @Nullable Long startTime,
            @Nullable Long endTime,
            @Nullable Integer limit,
            @Nullable Long serverId
    ) {
        this.keyword = keyword;
        this.asc = asc;
        this.startTime = startTime;
        this.endTime = endTime;
        this.limit = limit;
        this.serverId = serverId;
    }

    /**
     * Same as the six-argument form plus a cursor for fetching the next page; sort is left null.
     */
    public QChatSearchChannelByPageParam(
            @NonNull String keyword,
            boolean asc,
            @Nullable Long startTime,
            @Nullable Long endTime,
            @Nullable Integer limit,
            @Nullable Long serverId,
            @Nullable String cursor
    ) {
        this.keyword = keyword;
        this.asc = asc;
        this.startTime = startTime;
        this.endTime = endTime;
        this.limit = limit;
        this.serverId = serverId;
        this.cursor = cursor;
    }

    /**
     * Sets every field, including the sort rule.
     */
    public QChatSearchChannelByPageParam(
            @NonNull String keyword,
            boolean asc,
            @Nullable Long startTime,
            @Nullable Long endTime,
            @Nullable Integer limit,
            @Nullable Long serverId,
            QChatChannelSearchSortEnum sort,
            @Nullable String cursor
    ) {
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

    /**
     * Setters can change the optional fields after construction, so isValid must run after the
     * last of them to see the final values.
     */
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

    /**
     * 获取排序规则
     */
    public QChatChannelSearchSortEnum getSort() {
        return sort;
    }

    /**
     * 设置排序规则
     */
    public void setSort(QChatChannelSearchSortEnum sort) {
        this.sort = sort;
    }

    /**
     * 获取翻页游标
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * 设置翻页游标
     */
    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Rejects an empty keyword, a negative startTime, endTime or limit, and a serverId of zero or
     * below. Zero is accepted for the times and the limit, so startTime 0 with limit 0 passes
     * while serverId 0 fails. The order of startTime and endTime is not compared, and sort and
     * cursor are not checked.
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
        if (serverId != null && serverId <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Lists keyword, asc, the time range, limit and serverId; sort and cursor are not included.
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
