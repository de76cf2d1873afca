package com.netease.nimlib.sdk.v2.chatroom.attachment;

/**
 * Ban state of the member who entered. The temporary ban duration is in milliseconds.
 */
public interface V2NIMChatroomMemberEnterNotificationAttachment extends V2NIMChatroomNotificationAttachment {

    /**
     * 成员是否被设置为禁言
     * @return true 是
     */
    boolean isChatBanned();

    /**
     * 成员是否被设置为临时禁言
     * @return true 是
     */
    boolean isTempChatBanned();

    /**
     * 成员被设置为临时禁言的时长
     * @return 时长 单位毫秒
     */
    long getTempChatBannedDuration();
}
