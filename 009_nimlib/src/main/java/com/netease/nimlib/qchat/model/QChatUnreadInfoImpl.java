/*
 * Wraps one channel's unread state decoded from a property map. fromProperty is the only shown way
 * to fill the fields: it copies each numbered tag into its field, ids and times as longs and
 * counts as ints. After that only the unread and mentioned counts can change, through their
 * setters. Every other field keeps the value it was parsed with.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

/**
 * A channel's unread state, from its packet: 1 server id, 2 channel id, 3 read-up-to time tag,
 * 4 unread count, 5 mentioned count, 6 the most counted, 7 newest message time.
 */
public class QChatUnreadInfoImpl implements QChatUnreadInfo {

    private long serverId;
    private long channelId;
    private long ackTimeTag;
    private int unreadCount;
    private int mentionedCount;
    private int maxCount;
    private long lastMsgTime;

    /**
     * The map must not be null, since each field is read from it without a check. No tag is
     * validated, so whatever the map yields for a tag becomes the field's value.
     */
    public static QChatUnreadInfoImpl fromProperty(SparseValueMap property) {
        QChatUnreadInfoImpl info = new QChatUnreadInfoImpl();
        info.serverId = property.getLong(1);
        info.channelId = property.getLong(2);
        info.ackTimeTag = property.getLong(3);
        info.unreadCount = property.getInteger(4);
        info.mentionedCount = property.getInteger(5);
        info.maxCount = property.getInteger(6);
        info.lastMsgTime = property.getLong(7);
        return info;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public long getAckTimeTag() {
        return ackTimeTag;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Lets code that has the parsed object raise or clear the unread count in place, without
     * building a new one from a property map.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int getMentionedCount() {
        return mentionedCount;
    }

    /**
     * Like setUnreadCount, changes the mentioned count after parsing. Nothing ties it to the
     * unread count, so each count must be updated on its own.
     */
    public void setMentionedCount(int mentionedCount) {
        this.mentionedCount = mentionedCount;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public long getLastMsgTime() {
        return lastMsgTime;
    }

    @Override
    public String toString() {
        // Prints only the two ids and the two counts. The read-up-to time tag, the largest count
        // and the newest message time are left out.
        return "QChatUnreadInfo{serverId=" + serverId + ", channelId=" + channelId + ", unreadCount=" + unreadCount
                + ", mentionedCount=" + mentionedCount + "}";
    }
}
