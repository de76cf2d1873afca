/*
 * Holds the unread and mention counts for one server. The two-argument constructor fixes the
 * server id and maxCount. The counts start at 0 and change only through their setters.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatServerUnreadInfo;

import java.util.Objects;

/**
 * 服务器未读数
 */
public class QChatServerUnreadInfoImpl implements QChatServerUnreadInfo {

    private long serverId;

    private int unreadCount;

    private int mentionedCount;

    private int maxCount;

    public QChatServerUnreadInfoImpl() {

    }

    public QChatServerUnreadInfoImpl(long serverId, int maxCount) {
        this.serverId = serverId;
        this.maxCount = maxCount;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int getMentionedCount() {
        return mentionedCount;
    }

    public void setMentionedCount(int mentionedCount) {
        this.mentionedCount = mentionedCount;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Compares all four fields, so two infos for the same server with different counts are
     * unequal. hashCode uses the same fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QChatServerUnreadInfoImpl)) return false;
        QChatServerUnreadInfoImpl that = (QChatServerUnreadInfoImpl) o;
        return serverId == that.serverId &&
                unreadCount == that.unreadCount &&
                mentionedCount == that.mentionedCount &&
                maxCount == that.maxCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverId, unreadCount, mentionedCount, maxCount);
    }
}
