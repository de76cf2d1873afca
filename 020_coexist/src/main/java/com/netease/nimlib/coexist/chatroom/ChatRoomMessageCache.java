package com.netease.nimlib.coexist.chatroom;

import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The latest messages of one room of the V1 chat-room service, by client id: a message put again
 * replaces its older copy, and past 100 the oldest goes.
 */
public class ChatRoomMessageCache {

    private static final int CAPACITY = 100;

    private final Map<String, ChatRoomMessageImpl> messages = new LinkedHashMap<String, ChatRoomMessageImpl>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ChatRoomMessageImpl> eldest) {
            return size() > CAPACITY;
        }
    };

    public synchronized void addMessages(List<ChatRoomMessageImpl> added) {
        for (ChatRoomMessageImpl message : added) {
            messages.remove(message.getMessageClientId());
            messages.put(message.getMessageClientId(), message);
        }
    }
}
