/*
 * Immutable value describing one deleted message: a reference to that message, the deletion time
 * and a server extension string. All three are set once in the constructor and returned by the
 * interface getters.
 */
package com.netease.nimlib.v2.model.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

public class MessageDeletedNotificationImpl implements V2NIMMessageDeletedNotification {

    /**
     * The reference is kept as passed, not copied, so if the refer object is mutable, later
     * changes to it show through this notification.
     */
    private final V2NIMMessageRefer messageRefer;

    private final long deleteTime;

    private final String serverExtension;

    public MessageDeletedNotificationImpl(V2NIMMessageRefer messageRefer, long deleteTime, String serverExtension) {
        this.messageRefer = messageRefer;
        this.deleteTime = deleteTime;
        this.serverExtension = serverExtension;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public long getDeleteTime() {
        return deleteTime;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        // messageRefer is appended through its own toString, or as null, without quotes, while
        // serverExtension is wrapped in single quotes.
        return "V2NIMMessageDeletedNotificationImpl{" +
                "messageRefer=" + messageRefer +
                ", deleteTime=" + deleteTime +
                ", serverExtension='" + serverExtension + '\'' +
                '}';
    }
}
