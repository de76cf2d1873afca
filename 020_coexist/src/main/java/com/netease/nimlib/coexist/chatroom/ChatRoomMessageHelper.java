package com.netease.nimlib.coexist.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The messages a room's answers carry, for the V1 chat-room service.
 */
public final class ChatRoomMessageHelper {

    private ChatRoomMessageHelper() {
    }

    /**
     * The message of the fields (its session the room), in the given room when they name none; null for one already read
     * when checkDuplicate is set.
     */
    public static ChatRoomMessageImpl parseMessage(SparseValueMap property, String roomId, boolean checkDuplicate) {
        ChatRoomMessageImpl message = ChatRoomMessageFactory.createFromProperty(property, null, 0, checkDuplicate);
        if (message != null && TextUtils.isEmpty(message.getSessionId())) {
            message.setSessionId(roomId);
        }
        return message;
    }

    /**
     * The messages are kept in their room's cache of latest messages.
     */
    public static void processMessages(ArrayList<ChatRoomMessageImpl> messages) {
        for (ChatRoomMessageImpl message : messages) {
            ChatRoomMessageCache cache = ChatRoomManager.getInstance().getMessageCache(message.getSessionId());
            if (cache != null) {
                cache.addMessages(Collections.singletonList(message));
            }
        }
    }
}
