/*
 * Describes one page of a keyword search over servers: a required keyword, sort direction and
 * search type, plus an optional time range, page size, server type filter, sort field and paging
 * cursor. The constructors fill different subsets, and the setters change the optional values
 * later. isValid must pass before the request is used; it requires a non-empty list of positive
 * server types, so the list is required in practice even though the field is marked nullable.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qchat.enums.QChatSearchServerTypeEnum;
import com.netease.nimlib.sdk.qchat.enums.QChatServerSearchSortEnum;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.StringUtils;

import java.util.List;

/**
 * 根据关键字分页查询服务器信息 参数
 */
public class QChatSearchServerByPageParam {

    // 查询关键字
    @NonNull
    private final String keyword;

    // 是否asc
    private final boolean asc;

    // 查询类型
    @NonNull
    private final QChatSearchServerTypeEnum searchType;

    // 开始时间
    @Nullable
    private Long startTime;

    // 结束时间
    @Nullable
    private Long endTime;

    // 数量
    @Nullable
    private Integer limit;

    // 服务器类型
    @Nullable
    private List<Integer> serverTypes;

    /**
     * The sort field is optional and not checked by isValid; it stays null unless set.
     */
    private QChatServerSearchSortEnum sort;

    /**
     * Opaque paging position, passed along as given and not checked by isValid.
     */
    private String cursor;

    /**
     * Leaves every optional value null; because serverTypes is null, a param built only this way
     * fails isValid until setServerTypes supplies a list.
     */
    public QChatSearchServerByPageParam(@NonNull String keyword, boolean asc, @NonNull QChatSearchServerTypeEnum searchType) {
        this(keyword, asc, searchType, null, null, null, null);
    }


    /**
     * Sets the filters but no sort field or cursor.
     */
    public QChatSearchServerByPageParam(@NonNull String keyword, boolean asc, @NonNull QChatSearchServerTypeEnum searchType, @Nullable Long startTime, @Nullable Long endTime, @Nullable Integer limit, @Nullable List<Integer> serverTypes) {
        this.keyword = keyword;
        this.asc = asc;
        this.searchType = searchType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.limit = limit;
        this.serverTypes = serverTypes;
    }

    /**
     * Adds a paging cursor to the filter set; sort stays null.
     */
    public QChatSearchServerByPageParam(@NonNull String keyword, boolean asc, @NonNull QChatSearchServerTypeEnum searchType, @Nullable Long startTime, @Nullable Long endTime, @Nullable Integer limit, @Nullable List<Integer> serverTypes, @Nullable String cursor) {
        this.keyword = keyword;
        this.asc = asc;
        this.searchType = searchType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.limit = limit;
        this.serverTypes = serverTypes;
        this.cursor = cursor;
    }

    /**
     * The fullest form, covering sort field and cursor as well as all filters.
     */
    public QChatSearchServerByPageParam(@NonNull String keyword, boolean asc,
                                        @NonNull QChatSearchServerTypeEnum searchType,
                                        @Nullable Long startTime, @Nullable Long endTime,
                                        @Nullable Integer limit, @Nullable List<Integer> serverTypes, QChatServerSearchSortEnum sort, @Nullable String cursor) {
        this.keyword = keyword;
        this.asc = asc;
        this.searchType = searchType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.limit = limit;
        this.serverTypes = serverTypes;
        this.sort = sort;
        this.cursor = cursor;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isAsc() {
        return asc;
    }

    public QChatSearchServerTypeEnum getSearchType() {
        return searchType;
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
    public List<Integer> getServerTypes() {
        return serverTypes;
    }

    public void setServerTypes(@Nullable List<Integer> serverTypes) {
        this.serverTypes = serverTypes;
    }

    public QChatServerSearchSortEnum getSort() {
        return sort;
    }

    public void setSort(QChatServerSearchSortEnum sort) {
        this.sort = sort;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Checks run in order and the first failure returns false. Example: keyword "x", searchType
     * other than undefined, limit 20, serverTypes [1, 3] is valid; changing serverTypes to [1, 0]
     * or [] makes it invalid.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(keyword)) {
            return false;
        }
        // The null check guards against a null passed despite the annotation, and undefined is
        // rejected as well.
        if (searchType == null || searchType == QChatSearchServerTypeEnum.undefined) {
            return false;
        }

        if (startTime != null && startTime < 0) {
            return false;
        }

        if (endTime != null && endTime < 0) {
            return false;
        }

        // Zero is allowed for times and limit; only negative values fail.
        if (limit != null && limit < 0) {
            return false;
        }

        // 服务器类型不能包含空值或非正数
        return !CollectionUtils.isEmpty(serverTypes) &&
                !CollectionUtils.anyMatch(serverTypes, type -> type == null || type <= 0);
    }

    /**
     * Unlike the channel search form, this includes sort and cursor, with the cursor printed in
     * quotes.
     */
    @Override
    public String toString() {
        return "QChatSearchServerByPageParam{" +
                "keyword='" + keyword + '\'' +
                ", asc=" + asc +
                ", searchType=" + searchType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", limit=" + limit +
                ", serverTypes=" + serverTypes +
                ", sort=" + sort +
                ", cursor='" + cursor + '\'' +
                '}';
    }
}
