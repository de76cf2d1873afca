package com.netease.nimlib.coexist.chatroom;

import com.netease.nimlib.coexist.chatroom.d.ChatRoomInfoNotice;
import com.netease.nimlib.coexist.chatroom.d.KickOutRoomNotify;
import com.netease.nimlib.invocation.TransactionManager;

/**
 * Tells the observers of the V1 chat-room service (ChatRoomServiceObserver) that the room put the
 * account out, or of the room's new fields.
 */
public final class ChatRoomDispatcher {

    private static final String OBSERVE = "ChatRoomServiceObserver/";

    private static final ChatRoomDispatcher INSTANCE = new ChatRoomDispatcher();

    public static ChatRoomDispatcher getInstance() {
        return INSTANCE;
    }

    private ChatRoomDispatcher() {
    }

    public void onKickOut(KickOutRoomNotify notify) {
        TransactionManager.notifyObservers(OBSERVE + "observeKickOutEvent", notify);
    }

    /**
     * The notice is handed on as it came; the room is the header's.
     */
    public void onChatRoomInfo(String roomId, ChatRoomInfoNotice notice) {
        TransactionManager.notifyObservers(OBSERVE + "observeChatRoomInfo", notice);
    }
}
