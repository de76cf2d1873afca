/*
 * Pairs an updated QChat system notification with the update record that holds the operator,
 * postscript and push content of that change.
 */
package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

public interface QChatSystemNotificationUpdateEvent {
    /**
     * 获取信息实例
     *
     * @return 消息
     */
    QChatSystemNotification getSystemNotification();

    /**
     * 获取更新内容信息（如：更新者，附言，推送内容）
     *
     * @return 消息更新内容信息
     */
    QChatMsgUpdateInfo getMsgUpdateInfo();
}
