/*
 * Member-enter notification attachment that adds the entering member's ban state and ban duration
 * to the common fields parsed by the base class.
 */
package com.netease.nimlib.coexist.v2.chatroom.notification;

import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomMemberEnterNotificationAttachment;
import com.netease.nimlib.util.JsonUtils2;

import org.json.JSONObject;

public class MemberEnterNotification extends ChatroomNotification implements V2NIMChatroomMemberEnterNotificationAttachment {

    private Boolean chatBanned;

    private Boolean tempChatBanned;

    private Long tempChatBannedDuration;

    @Override
    public boolean isChatBanned() {
        return Boolean.TRUE.equals(chatBanned);
    }

    @Override
    public boolean isTempChatBanned() {
        return Boolean.TRUE.equals(tempChatBanned);
    }

    @Override
    public long getTempChatBannedDuration() {
        return tempChatBannedDuration == null ? 0L : tempChatBannedDuration;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Only the integer 1 counts as banned, so 0 or 2 both give false. An absent key leaves the
        // field null, which the getter also reports as false.
        if(json.has("muted")){
            chatBanned = JsonUtils2.getInt(json,"muted") == 1;
        }

        if(json.has("tempMuted")){
            tempChatBanned = JsonUtils2.getInt(json,"tempMuted") == 1;
        }

        // An absent duration leaves the field null, and getTempChatBannedDuration reports that as
        // 0.
        if(json.has("muteTtl")){
            tempChatBannedDuration = JsonUtils2.getLong(json,"muteTtl");
        }
    }
}
