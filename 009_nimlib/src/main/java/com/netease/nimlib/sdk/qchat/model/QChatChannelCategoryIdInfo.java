/*
 * Holds a server ID and a channel-category ID as one immutable value that compares by content. Two
 * instances built from the same numbers are equal and hash alike, so it works as a map key or set
 * element.
 */
package com.netease.nimlib.sdk.qchat.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * 频道分组id相关参数
 */
public class QChatChannelCategoryIdInfo implements Serializable {

    @NonNull
    private final Long serverId;

    @NonNull
    private final Long categoryId;


    public QChatChannelCategoryIdInfo(long serverId, long categoryId) {
        this.serverId = serverId;
        this.categoryId = categoryId;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getCategoryId() {
        return categoryId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass never equals this one, even when
        // both IDs match.
        if (o == null || getClass() != o.getClass()) return false;
        QChatChannelCategoryIdInfo that = (QChatChannelCategoryIdInfo) o;
        return Objects.equals(serverId, that.serverId) &&
                Objects.equals(categoryId, that.categoryId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverId, categoryId);
    }

    @Override
    public String toString() {
        return "QChatChannelCategoryIdInfo{" + "serverId=" + serverId + ", categoryId=" + categoryId + '}';
    }
}
