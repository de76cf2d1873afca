/*
 * Immutable value object for a notice that a message was deleted. It carries a reference to the
 * deleted message, the delete time and a server extension. All three are set once in the
 * constructor and returned as is by the interface getters.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

/**
 * 删除消息通知
 */
public class MessageDeletedNotificationImpl implements V2NIMMessageDeletedNotification {

    /**
     * 删除消息的消息索引
     */
    private final V2NIMMessageRefer messageRefer;

    /**
     * 删除时间
     */
    private final long deleteTime;

    /**
     * 服务器端扩展字段
     */
    private final String serverExtension;

    /**
     * The reference is stored as passed, not copied, and no argument is null-checked.
     */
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
        final StringBuilder sb = new StringBuilder("V2NIMMessageDeletedNotificationImpl{");
        // The message reference is printed through its own toString, or as null when absent.
        sb.append("messageRefer=").append(messageRefer);
        sb.append(", deleteTime=").append(deleteTime);
        // The server extension is wrapped in single quotes, and a null value prints as null.
        sb.append(", serverExtension='").append(serverExtension).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
