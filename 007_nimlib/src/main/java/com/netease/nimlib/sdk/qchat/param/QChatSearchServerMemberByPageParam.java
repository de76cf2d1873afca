/*
 * Describes one page of a keyword search over the members of a single server: a required keyword
 * and server id, plus an optional page size that can be changed later. isValid checks these values
 * before the request is used, and toString gives a log form.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.util.StringUtils;

/**
 * 根据关键字分页查询服务器成员 参数
 */
public class QChatSearchServerMemberByPageParam {

    // 查询关键字
    @NonNull
    private final String keyword;

    // 服务器ID
    private final long serverId;

    // 数量
    @Nullable
    private Integer limit;


    /**
     * Leaves limit null, so the page size is not set by the caller.
     */
    public QChatSearchServerMemberByPageParam(@NonNull String keyword, long serverId) {
        this(keyword, serverId, null);
    }

    public QChatSearchServerMemberByPageParam(@NonNull String keyword, long serverId, @Nullable Integer limit) {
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
     * Example: keyword "bob", serverId 5, limit null is valid; serverId 0 or limit -2 makes it
     * invalid; limit 0 passes.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(keyword)) {
            return false;
        }
        // serverId is a primitive and never null, so it has no "absent" state and must always be
        // positive.
        if (serverId <= 0) {
            return false;
        }
        if (limit != null && limit < 0) {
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
