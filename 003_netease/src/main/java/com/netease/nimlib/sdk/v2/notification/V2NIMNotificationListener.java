package com.netease.nimlib.sdk.v2.notification;

import java.util.List;

/**
 * 通知监听器
 */
public interface V2NIMNotificationListener {

    /**
     * 接收自定义通知的回调。
     *
     * @param customNotifications 自定义通知列表。
     */
    void onReceiveCustomNotifications(List<V2NIMCustomNotification> customNotifications);

    /**
     * 接收广播通知的回调。
     *
     * @param broadcastNotifications 广播通知列表。
     */
    void onReceiveBroadcastNotifications(List<V2NIMBroadcastNotification> broadcastNotifications);

}
