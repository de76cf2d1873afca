/*
 * Turns the JSON body of a chatroom notification message into a typed attachment. parseAttachment
 * maps the JSON "id" through indexOfNotificationType to an index, resolves that index to a
 * notification type, picks a ChatroomNotification subclass for it and lets that object parse the
 * "data" object. Other message types yield null. Unknown ids and any parsing error yield a
 * RawAttachment holding the unchanged JSON, so a notification message always gets an attachment.
 */
package com.netease.nimlib.coexist.v2.chatroom.attachment;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.coexist.v2.chatroom.notification.ChatBannedNotification;
import com.netease.nimlib.coexist.v2.chatroom.notification.ChatroomNotification;
import com.netease.nimlib.coexist.v2.chatroom.notification.MemberEnterNotification;
import com.netease.nimlib.coexist.v2.chatroom.notification.MemberRoleUpdateNotification;
import com.netease.nimlib.coexist.v2.chatroom.notification.MessageRevokeNotification;
import com.netease.nimlib.coexist.v2.chatroom.notification.QueueNotification;
import com.netease.nimlib.v2.message.model.attachment.RawAttachment;

import org.json.JSONObject;

public class NotificationAttachmentParser {

  public V2NIMMessageAttachment parseAttachment(String accountId,
                                                @NonNull V2NIMMessageType messageType,
                                                String json) {
    // Only notification messages are handled here, and callers get null for every other type.
    if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
      return null;
    }
    try {
      NimLog.d(
          "V2NIMChatroomMessageNotificationAttachmentParser",
          "parseV2Attachment V2NIM_MESSAGE_TYPE_NOTIFICATION = " + json
      );
      JSONObject object = new JSONObject(json);
      V2NIMChatroomMessageNotificationType notificationType = null;
      // Without an "id", or when typeOfValue finds no match for the mapped index, the type stays
      // null and the raw JSON is wrapped as a RawAttachment.
      if (object.has("id")) {
        // For example, an id of 320 maps to index 11, the same index as 317 and 324, and
        // typeOfValue resolves that index.
        notificationType = V2NIMChatroomMessageNotificationType.typeOfValue(
            indexOfNotificationType(object.getInt("id"))
        );
      }
      if (notificationType == null) {
        return new RawAttachment(json);
      }
      ChatroomNotification notification;
      // Six ban and temporary-ban variants share ChatBannedNotification, and types without a
      // dedicated class fall to the base ChatroomNotification, which still carries the resolved
      // type.
      switch (notificationType) {
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_QUEUE_CHANGE:
          notification = new QueueNotification();
          break;
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MESSAGE_REVOKE:
          notification = new MessageRevokeNotification();
          break;
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_ENTER:
          notification = new MemberEnterNotification();
          break;
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_ADDED:
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_REMOVED:
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_ADDED:
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_REMOVED:
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_ADDED:
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_REMOVED:
          notification = new ChatBannedNotification();
          break;
        case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_ROLE_UPDATE:
          notification = new MemberRoleUpdateNotification();
          break;
        default:
          notification = new ChatroomNotification();
          break;
      }
      // Account, type and raw JSON are set before parse runs; if parse throws, this object is
      // dropped and the catch below returns a RawAttachment instead.
      notification.setAccountId(accountId);
      notification.setType(notificationType);
      notification.setRaw(json);
      // getJSONObject throws when "data" is missing or is not an object, which also lands in the
      // catch.
      notification.parse(object.getJSONObject("data"));
      return notification;
    } catch (Throwable throwable) {
      NimLog.e("V2NIMChatroomMessageNotificationAttachmentParser", "parser error", throwable);
    }
    return new RawAttachment(json);
  }

  // Maps a server notification id to a V2NIMChatroomMessageNotificationType value, -1 if unknown
  public static int indexOfNotificationType(int value) {
    // Several ids collapse onto one index: 317, 320 and 324 give 11, and 307 to 310 plus 326 give
    // 18. An id that appears in no case, such as 311, returns -1.
    switch (value) {
      case 301:
        return 0;
      case 302:
        return 1;
      case 303:
        return 2;
      case 304:
        return 3;
      case 305:
        return 4;
      case 306:
        return 5;
      case 312:
        return 6;
      case 313:
        return 7;
      case 314:
        return 8;
      case 315:
        return 9;
      case 316:
        return 10;
      case 317:
      case 320:
      case 324:
        return 11;
      case 318:
        return 12;
      case 319:
        return 13;
      case 321:
        return 14;
      case 322:
        return 15;
      case 323:
        return 16;
      case 325:
        return 17;
      case 307:
      case 308:
      case 309:
      case 310:
      case 326:
        return 18;
      default:
        return -1;
    }
  }
}
