/*
 * Message-revoke notification attachment that adds the revoked message's client id and time to the
 * common fields. Each is read only when its key is present.
 */
package com.netease.nimlib.coexist.v2.chatroom.notification;

import com.netease.nimlib.coexist.sdk.v2.chatroom.attachment.V2NIMChatroomMessageRevokeNotificationAttachment;
import com.netease.nimlib.util.JsonUtils2;

import org.json.JSONObject;

public class MessageRevokeNotification extends ChatroomNotification implements V2NIMChatroomMessageRevokeNotificationAttachment {

    private String messageClientId;
    /**
     * Boxed so that an absent msgTime stays null; getMessageTime reports null as 0.
     */
    private Long messageTime;

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public long getMessageTime() {
        return messageTime == null ? 0L : messageTime;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        if(json.has("msgTime")){
            messageTime = JsonUtils2.getLong(json,"msgTime");
        }

        if(json.has("msgId")){
            messageClientId = JsonUtils2.getString(json,"msgId");
        }
    }
}
