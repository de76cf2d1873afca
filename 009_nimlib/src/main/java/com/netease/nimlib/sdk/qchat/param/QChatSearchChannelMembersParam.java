/*
 * Parameters for searching the members of one channel by keyword. The server id, channel id and
 * keyword are fixed at construction, and only the optional result limit can be changed afterwards.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.util.StringUtils;

/**
 * 搜索频道成员的参数
 */
public class QChatSearchChannelMembersParam {

    private final long serverId;

    private final long channelId;

    /**
     * 关键词
     */
    @NonNull
    private final String keyword;

    /**
     * 查询条目数
     */
    @Nullable
    private Integer limit;

    public QChatSearchChannelMembersParam(
            long serverId,
            long channelId,
            @NonNull String keyword
    ) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.keyword = keyword;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getKeyword() {
        return keyword;
    }

    @Nullable
    public Integer getLimit() {
        return limit;
    }

    public void setLimit(@Nullable Integer limit) {
        this.limit = limit;
    }

    /**
     * Fails for an empty keyword, a server or channel id of zero or below, or a negative limit. A
     * null limit or a limit of 0 passes, so serverId 5, channelId 7 and keyword "a" with no limit
     * is valid.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(keyword)) {
            return false;
        }
        if (serverId <= 0) {
            return false;
        }
        if (channelId <= 0) {
            return false;
        }
        if (limit != null && limit < 0) {
            return false;
        }
        return true;
    }

    /**
     * Includes every field.
     */
    @Override
    public String toString() {
        return "QChatSearchChannelMembersParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", keyword='" + keyword + '\'' +
                ", limit=" + limit +
                '}';
    }
}
