/*
 * Holds the inputs for a paged, keyword-based server search and checks them before use. The
 * keyword, sort direction and search type are fixed when the object is built. The time range, page
 * size, server-type filter, sort type and cursor can also be given through the constructors or
 * changed later with setters. Callers are expected to call isValid before sending the request,
 * since no constructor or setter checks its arguments. Shorter constructors leave the fields they
 * omit null, and a null field means "not specified" to isValid.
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
 *
 * 根据关键词搜索服务器参数
 */
public class QChatSearchServerByPageParam {
    /**
     * 搜索关键字
     */
    @NonNull
    private final String keyword;
    /**
     * 排序规则，true 为升序，false 为降序
     */
    private final boolean asc;
    /**
     * 服务器搜索类型
     */
    @NonNull
    private final QChatSearchServerTypeEnum searchType;
    /**
     * 开始时间
     */
    @Nullable
    private Long startTime;
    /**
     * 结束时间
     */
    @Nullable
    private Long endTime;
    /**
     * 一次查询的数量
     */
    @Nullable
    private Integer limit;
    /**
     * 服务器类型列表，每项须大于 0
     */
    @Nullable
    private List<Integer> serverTypes;

    /**
     * 排序类型
     */
    private QChatServerSearchSortEnum sort;

    /**
     * 游标
     */
    private String cursor;

    /**
     *
     * @param keyword 搜索关键字
     * @param asc 排序规则，true 为升序，false 为降序
     * @param searchType 服务器搜索类型
     */
    public QChatSearchServerByPageParam(@NonNull final String keyword,
                                       final boolean asc,
                                       @NonNull final QChatSearchServerTypeEnum searchType) {
        // Delegates to the seven-argument constructor with every optional filter null, so only
        // keyword, asc and searchType are set.
        this(keyword, asc, searchType, null, null, null, null);
    }

    /**
     *
     * @param keyword 搜索关键字
     * @param asc 排序规则，true 为升序，false 为降序
     * @param searchType 服务器搜索类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param limit 一次查询的数量
     * @param serverTypes 服务器类型列表
     */
    public QChatSearchServerByPageParam(@NonNull final String keyword,
                                       final boolean asc,
                                       @NonNull final QChatSearchServerTypeEnum searchType,
                                       @Nullable final Long startTime,
                                       @Nullable final Long endTime,
                                       @Nullable final Integer limit,
                                       @Nullable final List<Integer> serverTypes) {
        // sort and cursor are not assigned here, so they stay null unless the setters are called
        // later.
        this.keyword = keyword;
        this.asc = asc;
        this.searchType = searchType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.limit = limit;
        this.serverTypes = serverTypes;
    }

    /**
     *
     * @param keyword 搜索关键字
     * @param asc 排序规则，true 为升序，false 为降序
     * @param searchType 服务器搜索类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param limit 一次查询的数量
     * @param serverTypes 服务器类型列表
     * @param cursor 游标，查看下一组数据
     */
    public QChatSearchServerByPageParam(@NonNull final String keyword,
                                       final boolean asc,
                                       @NonNull final QChatSearchServerTypeEnum searchType,
                                       @Nullable final Long startTime,
                                       @Nullable final Long endTime,
                                       @Nullable final Integer limit,
                                       @Nullable final List<Integer> serverTypes,
                                       @Nullable final String cursor) {
        // Same as the seven-argument form plus the cursor; sort still stays null.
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
     *
     * @param keyword 搜索关键字
     * @param asc 排序规则，true 为升序，false 为降序
     * @param searchType 服务器搜索类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param limit 一次查询的数量
     * @param serverTypes 服务器类型列表
     * @param sort 排序类型
     * @param cursor 游标，查看下一组数据
     */
    public QChatSearchServerByPageParam(@NonNull final String keyword,
                                       final boolean asc,
                                       @NonNull final QChatSearchServerTypeEnum searchType,
                                       @Nullable final Long startTime,
                                       @Nullable final Long endTime,
                                       @Nullable final Integer limit,
                                       @Nullable final List<Integer> serverTypes,
                                        final QChatServerSearchSortEnum sort,
                                       @Nullable final String cursor) {
        // The only constructor that sets every field, including sort; sort has no @Nullable or
        // @NonNull marker and isValid does not check it.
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
     * Checks run in order and stop at the first failure. Nullable fields pass when null, and sort
     * and cursor are never checked. For example, keyword "a", a valid searchType, startTime null,
     * endTime 0, limit 0 and serverTypes null passes every check shown.
     */
    public boolean isValid() {
        // Rejects the request when StringUtils.isEmpty reports the keyword empty, even though the
        // field is marked @NonNull.
        if(StringUtils.isEmpty(keyword)){
            return false;
        }
        // The undefined enum constant counts as no search type at all.
        if(searchType == null || searchType == QChatSearchServerTypeEnum.undefined){
            return false;
        }

        // Each time bound is checked on its own and only for sign: 0 passes and -1 fails. No order
        // between startTime and endTime is enforced here.
        if(startTime != null && startTime < 0){
            return false;
        }
        if(endTime != null && endTime < 0){
            return false;
        }

        // Only negative limits fail, so a limit of 0 passes.
        if(limit != null && limit < 0){
            return false;
        }
        // A serverTypes list that is present but holds no entries fails here; CollectionUtils
        // decides how a null list is treated.
        if(CollectionUtils.isEmptyButNotNull(serverTypes)){
            return false;
        }
        // Every listed server type must be non-null and above zero. For example, [2, 5] passes,
        // while [2, 0] and [null] both fail.
        if(CollectionUtils.anyMatch(serverTypes,(integer)->{
            return integer == null || integer <= 0;
        })){
            return false;
        }
        return true;
    }

    /**
     * Prints every field, including sort and cursor, which isValid ignores.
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
