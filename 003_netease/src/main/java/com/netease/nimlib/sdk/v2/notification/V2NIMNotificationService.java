package com.netease.nimlib.sdk.v2.notification;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.notification.params.V2NIMSendCustomNotificationParams;

/**
 * 通知服务接口
 */
public interface V2NIMNotificationService {

    /**
     * 发送自定义通知。
     *
     * @param senderId         消息发送者的 accountId
     * @param receiverId       消息接收者的 accountId
     * @param params           发送自定义通知参数
     * @param successCallback  成功时的回调
     * @param failureCallback  失败时的回调
     */
    void sendCustomNotification(String senderId, String receiverId, V2NIMSendCustomNotificationParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加通知监听器
     */
    void addNotificationListener(V2NIMNotificationListener listener);

    /**
     * 移除通知监听器
     */
    void removeNotificationListener(V2NIMNotificationListener listener);
}
