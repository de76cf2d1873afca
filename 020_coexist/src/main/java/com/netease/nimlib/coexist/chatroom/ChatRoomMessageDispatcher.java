package com.netease.nimlib.coexist.chatroom;

import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.invocation.TransactionManager;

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
}
