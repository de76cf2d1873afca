/*
 * Describes one page request for the channel categories of a server. The server id and time tag
 * are fixed, while page size, sort order and paging cursor are optional. Instances come either
 * from the constructors or from the nested Builder, whose build() passes its collected fields to
 * the five-argument constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelCategorySearchSortEnum;

/** 获取服务器下的分组扩展类 */
public class QChatGetChannelCategoriesByPageParam {

    @NonNull
    private final Long serverId;
    @NonNull
    private final Long timeTag;
    private Integer limit;
    /**
     * Stays CreateTime when the two-argument constructor is used. The five-argument constructor
     * and setSortType overwrite it, even with null.
     */
    private QChatChannelCategorySearchSortEnum sortType = QChatChannelCategorySearchSortEnum.CreateTime;
    private String cursor;

    private QChatGetChannelCategoriesByPageParam() {
        this(0, 0);
    }

    /**
     * @param serverId 服务器服务器ID
     * @param timeTag  分组更新时间
     */
    public QChatGetChannelCategoriesByPageParam(long serverId, long timeTag) {
        this.serverId = serverId;
        this.timeTag = timeTag;
    }

    /**
     * Passing null for sortType here replaces the CreateTime default with null. limit and cursor
     * may be null to leave them unset.
     */
    public QChatGetChannelCategoriesByPageParam(long serverId, long timeTag, Integer limit, QChatChannelCategorySearchSortEnum sortType, String cursor) {
        this.serverId = serverId;
        this.timeTag = timeTag;
        this.limit = limit;
        this.sortType = sortType;
        this.cursor = cursor;
    }

    /**
     * 服务器ID
     *
     * @return 云信服务器ID
     */
    @NonNull
    public Long getServerId() {
        return serverId;
    }

    /**
     * 分组更新时间
     *
     * @return 分组更新时间
     */
    @NonNull
    public Long getTimeTag() {
        return timeTag;
    }

    /**
     * 返回条数
     *
     * @return 返回条数
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * 设置返回条数
     *
     * @param limit 返回条数
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * 排序类型
     *
     * @return 排序类型
     */
    public QChatChannelCategorySearchSortEnum getSortType() {
        return sortType;
    }

    /**
     * 设置排序类型 默认createTime
     *
     * @param sortType 排序类型
     */
    public void setSortType(QChatChannelCategorySearchSortEnum sortType) {
        this.sortType = sortType;
    }

    /**
     * 分页cursor
     *
     * @return 分页cursor
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * 设置分页cursor
     *
     * @param cursor 分页cursor
     */
    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Collects values one field at a time, and each setter returns the Builder so calls can be
     * chained, e.g. new Builder().serverId(1).timeTag(0).limit(20).build().
     */
    public static class Builder {
        /**
         * serverId and timeTag are boxed and start as null. Both must be set before build(), which
         * unboxes them into the long constructor parameters.
         */
        private Long serverId;
        private Long timeTag;
        private Integer limit;
        /**
         * Same CreateTime default as the outer class, so a Builder that never calls sortType still
         * produces CreateTime.
         */
        private QChatChannelCategorySearchSortEnum sortType = QChatChannelCategorySearchSortEnum.CreateTime;
        private String cursor;

        public Builder serverId(long serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder timeTag(long timeTag) {
            this.timeTag = timeTag;
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder sortType(QChatChannelCategorySearchSortEnum sortType) {
            this.sortType = sortType;
            return this;
        }

        public Builder cursor(String cursor) {
            this.cursor = cursor;
            return this;
        }

        public QChatGetChannelCategoriesByPageParam build() {
            return new QChatGetChannelCategoriesByPageParam(serverId, timeTag, limit, sortType, cursor);
        }
    }
}
