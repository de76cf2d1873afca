/*
 * Carries a channel id with an optional category id and sync mode for changing which category a
 * channel belongs to. The one-argument constructor leaves both options null for the setters to
 * fill. The three-argument one sets them together.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;

/**
 * 变更频道与分组参数
 */
public class QChatUpdateCategoryInfoOfChannelParam {
    /**
     * Boxed from a primitive argument in both constructors, so it is never null.
     */
    @NonNull
    private final Long channelId;

    /**
     * No check is made on this value; null is kept as given.
     */
    private Long categoryId;

    /**
     * Null unless passed in or set later.
     */
    private QChatChannelSyncMode syncMode;

    public QChatUpdateCategoryInfoOfChannelParam(long channelId) {
        this.channelId = channelId;
    }

    public QChatUpdateCategoryInfoOfChannelParam(long channelId, Long categoryId, QChatChannelSyncMode syncMode) {
        this.channelId = channelId;
        this.categoryId = categoryId;
        this.syncMode = syncMode;
    }

    @NonNull
    public Long getChannelId() {
        return channelId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public QChatChannelSyncMode getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(QChatChannelSyncMode syncMode) {
        this.syncMode = syncMode;
    }
}
