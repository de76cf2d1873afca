package com.netease.nimlib.coexist.chatroom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rooms of the V1 chat-room service, by room id: each keeps a cache of its messages, made the
 * first time the room asks for it.
 */
public final class ChatRoomManager {

    private static final ChatRoomManager INSTANCE = new ChatRoomManager();

    private final Map<String, ChatRoomMessageCache> messageCaches = new ConcurrentHashMap<>();

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }

    private ChatRoomManager() {
    }

    /**
     * Null for a message that names no room.
     */
    public ChatRoomMessageCache getMessageCache(String roomId) {
        return roomId == null ? null : messageCaches.computeIfAbsent(roomId, id -> new ChatRoomMessageCache());
    }
}
