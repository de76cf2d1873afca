/*
 * Describes the attachment of a queue-change chatroom notification, giving both the queue elements
 * it carries and which kind of change produced them.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.attachment;

import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomNotificationAttachment;

import com.netease.nimlib.coexist.sdk.v2.chatroom.enums.V2NIMChatroomQueueChangeType;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.List;

/**
 * 聊天室排队通知消息对应的附件内容实体，如果type为{@link com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType#V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_QUEUE_CHANGE}
 */
public interface V2NIMChatroomQueueNotificationAttachment extends V2NIMChatroomNotificationAttachment {
    /**
     * 返回排队队列的所有元素
     * @return 队列元素列表
     */
    List<V2NIMChatroomQueueElement> getElements();

    /**
     * Kind of queue change that produced this notification, such as an offer, a poll or a batch
     * update.
     */
    V2NIMChatroomQueueChangeType getQueueChangeType();
}
