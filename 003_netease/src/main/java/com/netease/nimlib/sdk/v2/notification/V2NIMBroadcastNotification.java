package com.netease.nimlib.sdk.v2.notification;

/**
 * 广播通知
 */
public interface V2NIMBroadcastNotification {

    /**
     * 获取广播通知 ID。
     */
    long getId();

    /**
     * 获取广播通知的发送者 ID。
     */
    String getSenderId();

    /**
     * 获取广播通知的发送时间戳。
     */
    long getTimestamp();

    /**
     * 获取广播通知的通知内容。
     */
    String getContent();

}
