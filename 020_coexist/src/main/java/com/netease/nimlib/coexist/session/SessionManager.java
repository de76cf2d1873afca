package com.netease.nimlib.coexist.session;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat-room messages of the V1 service that are on their way to the server, by client id: one
 * leaves the set when the server answers its send.
 */
public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private final Set<String> sendingMessages = ConcurrentHashMap.newKeySet();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private SessionManager() {
    }

    public void removeSendingMessage(String messageClientId) {
        if (messageClientId != null) {
            sendingMessages.remove(messageClientId);
        }
    }
}
