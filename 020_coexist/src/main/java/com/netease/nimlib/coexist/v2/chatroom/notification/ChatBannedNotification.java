/*
 * Chat-ban notification attachment. After the base parse fills the shared fields, it reads an
 * optional mute duration. It then sets one of two ban flags according to the notification type
 * already stored on the object. Flags left unset read as false, and a missing duration reads as 0.
 */
package com.netease.nimlib.coexist.v2.chatroom.notification;

import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomChatBannedNotificationAttachment;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;
import com.netease.nimlib.util.JsonUtils2;

import org.json.JSONObject;

public class ChatBannedNotification extends ChatroomNotification implements V2NIMChatroomChatBannedNotificationAttachment {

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

        // The duration is read whatever the type is, so it can be set even on a removal
        // notification.
        if(json.has("muteDuration")){
            tempChatBannedDuration = JsonUtils2.getLong(json,"muteDuration");
        }

        // Relies on setType having been called before parse. For example, a
        // TAG_TEMP_CHAT_BANNED_ADDED type sets tempChatBanned to true while chatBanned stays null,
        // so isChatBanned returns false. Any type not listed leaves both flags untouched.
        V2NIMChatroomMessageNotificationType type = getType();
        if(type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_ADDED){
            chatBanned = true;
        }else if(type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_REMOVED){
            chatBanned = false;
        }else if(type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_ADDED){
            tempChatBanned = true;
        }else if(type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_REMOVED){
            tempChatBanned = false;
        }
        else if(type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_ADDED){
            tempChatBanned = true;
        }else if(type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_REMOVED){
            tempChatBanned = false;
        }
    }




}
