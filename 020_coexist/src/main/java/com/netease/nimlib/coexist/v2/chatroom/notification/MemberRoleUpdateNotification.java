/*
 * Role-update notification attachment that reuses the member parsed by the base class as the
 * current member and adds the role that member held before the change.
 */
package com.netease.nimlib.coexist.v2.chatroom.notification;

import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomMemberRoleUpdateAttachment;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;

import org.json.JSONObject;

public class MemberRoleUpdateNotification extends ChatroomNotification implements V2NIMChatroomMemberRoleUpdateAttachment {

    private V2NIMChatroomMemberRole previousRole;

    @Override
    public V2NIMChatroomMemberRole getPreviousRole() {
        return previousRole;
    }

    @Override
    public V2NIMChatroomMember getCurrentMember() {
        return currentMember;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // optInt yields 0 when the key is missing, so a role lookup runs even when previousRole is
        // absent from the JSON.
        previousRole = V2NIMChatroomMemberRole.typeOfValue(json.optInt("previousRole"));
    }
}
