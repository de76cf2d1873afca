/*
 * Immutable key for one channel category within one server. Equality and hash both use the two
 * ids, so instances work as keys in hash-based maps and sets.
 */
package com.netease.nimlib.sdk.qchat.model;

import androidx.annotation.NonNull;

import java.util.Objects;

public class QChatChannelCategoryIdInfo {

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

    /**
     * Returns true only for the exact same class with equal server and category ids, so a subclass
     * instance never matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QChatChannelCategoryIdInfo that = (QChatChannelCategoryIdInfo) o;
        return Objects.equals(serverId, that.serverId) && Objects.equals(categoryId, that.categoryId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverId, categoryId);
    }

    @Override
    public String toString() {
        return "QChatChannelCategoryIdInfo{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                '}';
    }
}
