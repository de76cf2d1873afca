package com.netease.nimlib.sdk.v2.chatroom.attachment;

/**
 * Room-wide ban state sent with a chatroom ban notification; the temporary ban duration is in
 * milliseconds.
 */
public interface V2NIMChatroomChatBannedNotificationAttachment extends V2NIMChatroomNotificationAttachment {
    /**
     * 房间是否被设置为禁言
     * @return true 是
     */
    boolean isChatBanned();

    /**
     * 房间是否被设置为临时禁言
     * @return true 是
     */
    boolean isTempChatBanned();

    /**
     * 房间被设置为临时禁言的时长
     * @return 时长 单位毫秒
     */
    long getTempChatBannedDuration();
}
