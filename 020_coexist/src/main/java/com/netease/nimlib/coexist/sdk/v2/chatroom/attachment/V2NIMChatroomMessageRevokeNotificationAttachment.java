package com.netease.nimlib.coexist.sdk.v2.chatroom.attachment;

import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomNotificationAttachment;

/**
 * 聊天室撤回消息通知消息对应的附件类型，如果type为{@link com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType#V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MESSAGE_REVOKE}
 */
public interface V2NIMChatroomMessageRevokeNotificationAttachment extends V2NIMChatroomNotificationAttachment{

    /**
     * 被撤回的消息定位符
     */
    String getMessageClientId();

    /**
     * 被撤回的消息客户端发送时间
     */
    long getMessageTime();
}
