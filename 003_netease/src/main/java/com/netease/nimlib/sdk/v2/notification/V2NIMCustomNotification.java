package com.netease.nimlib.sdk.v2.notification;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationAntispamConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationPushConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationRouteConfig;

/**
 * 自定义通知
 */
public interface V2NIMCustomNotification {

    /**
     * 获取自定义通知的发送者 ID。
     */
    String getSenderId();

    /**
     * 获取自定义通知的接收者 ID。
     */
    String getReceiverId();

    /**
     * 获取自定义通知的会话类型。
     */
    V2NIMConversationType getConversationType();

    /**
     * 获取自定义通知的发送时间戳。
     */
    long getTimestamp();

    /**
     * 获取自定义通知的通知内容。
     */
    String getContent();

    /**
     * 获取自定义通知的通知配置。
     */
    V2NIMNotificationConfig getNotificationConfig();

    /**
     * 获取自定义通知的推送配置。
     */
    V2NIMNotificationPushConfig getPushConfig();

    /**
     * 获取自定义通知的反垃圾配置。
     */
    V2NIMNotificationAntispamConfig getAntispamConfig();

    /**
     * 获取自定义通知的路由配置。
     */
    V2NIMNotificationRouteConfig getRouteConfig();
}
