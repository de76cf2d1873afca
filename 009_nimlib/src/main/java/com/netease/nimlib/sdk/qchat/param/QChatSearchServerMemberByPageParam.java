/*
 * Holds the inputs for a paged search of one server's members: a fixed keyword and server ID, plus
 * an optional page size that can be changed later. isValid checks all three fields before the
 * parameters are used, because neither constructor checks its arguments.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.util.StringUtils;

/**
 * 搜索服务器成员参数
 */
public class QChatSearchServerMemberByPageParam {
    /**
     * 搜索关键字
     */
    @NonNull
    private final String keyword;
    /**
     * 服务器 ID
     */
    private final long serverId;
    /**
     * 查询数量
     */
    @Nullable
    private Integer limit;

    /**
     *
     * @param keyword 搜索关键字
     * @param serverId 服务器 ID
     */
    public QChatSearchServerMemberByPageParam(@NonNull final String keyword,
                                             final long serverId) {
        // Leaves limit null, which isValid treats as "not specified" rather than as an error.
        this(keyword, serverId, null);
    }

    /**
     *
     * @param keyword 搜索关键字
     * @param serverId 服务器 ID
     * @param limit 查询数量
     */
    public QChatSearchServerMemberByPageParam(@NonNull final String keyword,
                                             final long serverId,
                                             @Nullable final Integer limit) {
        this.keyword = keyword;
        this.serverId = serverId;
        this.limit = limit;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getServerId() {
        return serverId;
    }

    @Nullable
    public Integer getLimit() {
        return limit;
    }

    public void setLimit(@Nullable Integer limit) {
        this.limit = limit;
    }

    /**
     * The keyword must be non-empty according to StringUtils and the server ID must be above zero.
     * The limit may be null or any non-negative number, so serverId 0 fails and limit 0 passes.
     */
    public boolean isValid() {
        if(StringUtils.isEmpty(keyword)){
            return false;
        }
        if(serverId <= 0){
            return false;
        }
        if(limit != null && limit < 0){
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "QChatSearchServerMemberByPageParam{" +
                "keyword='" + keyword + '\'' +
                ", serverId=" + serverId +
                ", limit=" + limit +
                '}';
    }
}
