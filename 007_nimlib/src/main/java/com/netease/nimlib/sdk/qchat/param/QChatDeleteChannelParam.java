/*
 * Immutable request that carries only the id of the channel to delete.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 删除个人频道接口请求参数
 */
public class QChatDeleteChannelParam {
    @NonNull
    private final Long channelId;

    /**
     * The id is autoboxed into a final Long, so it is never null.
     */
    public QChatDeleteChannelParam(long channelId) {
        this.channelId = channelId;
    }

    @NonNull
    public Long getChannelId() {
        return channelId;
    }
}
