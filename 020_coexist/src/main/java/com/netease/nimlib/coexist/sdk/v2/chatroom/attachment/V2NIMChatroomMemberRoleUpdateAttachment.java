package com.netease.nimlib.coexist.sdk.v2.chatroom.attachment;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomMember;

/**
 * 聊天室成员角色变更通知消息对应的附件类型，如果type为{@link com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType#V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_ROLE_UPDATE}
 */
public interface V2NIMChatroomMemberRoleUpdateAttachment extends V2NIMChatroomNotificationAttachment{

    /**
     * 该成员变更前的角色
     */
    V2NIMChatroomMemberRole getPreviousRole();

    /**
     * 变更角色后，这个成员的信息
     */
    V2NIMChatroomMember getCurrentMember();
}
