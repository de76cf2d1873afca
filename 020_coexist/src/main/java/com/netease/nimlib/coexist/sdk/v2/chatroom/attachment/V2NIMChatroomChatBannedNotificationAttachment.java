package com.netease.nimlib.coexist.sdk.v2.chatroom.attachment;

/**
 * 聊天室禁言通知消息对应的附件类型，如果type为{@link com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType#V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_CHAT_BANNED}
 */
public interface V2NIMChatroomChatBannedNotificationAttachment extends V2NIMChatroomNotificationAttachment {

    /**
     * 是否禁言全员
     * true -> 开启全员禁言
     * false ->关闭全员禁言
     * @return
     */
    boolean isChatBanned();

    /**
     * 是否是临时禁言
     * @return
     */
    boolean isTempChatBanned();

    /**
     * 禁言时长，单位为毫秒，仅在临时禁言时有效
     * @return
     */
    long getTempChatBannedDuration();
}
