/*
 * Describes a chatroom notification about a member's role change. It gives the role held before
 * the change and the member record as it stands afterward.
 */
package com.netease.nimlib.sdk.v2.chatroom.attachment;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;

public interface V2NIMChatroomMemberRoleUpdateAttachment extends V2NIMChatroomNotificationAttachment {
    /**
     * 获取之前的角色
     * @return {@link V2NIMChatroomMemberRole}
     */
    V2NIMChatroomMemberRole getPreviousRole();

    /**
     * 获取当前的成员信息 {@link V2NIMChatroomMember}
     * @return {@link V2NIMChatroomMember}
     */
    V2NIMChatroomMember getCurrentMember();
}
