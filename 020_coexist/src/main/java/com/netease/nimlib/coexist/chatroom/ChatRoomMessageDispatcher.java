package com.netease.nimlib.coexist.chatroom;

import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTagsUpdateEvent;

/**
 * Tells the observers of the V1 chat-room service (ChatRoomServiceObserver) of a room event.
 */
public final class ChatRoomMessageDispatcher {

    private static final String OBSERVE = "ChatRoomServiceObserver/";

    private ChatRoomMessageDispatcher() {
    }

    /**
     * A message the client sent has a new status (sent or failed).
     */
    public static void dispatchMessageStatus(ChatRoomMessageImpl message) {
        TransactionManager.notifyObservers(OBSERVE + "observeMsgStatus", message);
    }

    /**
     * A member's tags in a room changed.
     */
    public static void dispatchTagsUpdate(ChatRoomTagsUpdateEvent event) {
        TransactionManager.notifyObservers(OBSERVE + "observeTagsUpdate", event);
    }
}
