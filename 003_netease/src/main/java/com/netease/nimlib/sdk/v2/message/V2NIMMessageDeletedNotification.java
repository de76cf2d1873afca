/*
 * Read-only record of a deleted message: its reference, deletion time and extension.
 */
package com.netease.nimlib.sdk.v2.message;

/**
 * 消息删除通知
 */
public interface V2NIMMessageDeletedNotification {

    V2NIMMessageRefer getMessageRefer();

    long getDeleteTime();

    String getServerExtension();
}
