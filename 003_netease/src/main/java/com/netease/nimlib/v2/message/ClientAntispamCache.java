package com.netease.nimlib.v2.message;

import com.netease.nimlib.v2.message.impl2.ClientAntispamResultImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client antispam result of each message being sent, by its client id, for the reply that
 * ends the send.
 */
public class ClientAntispamCache {

    private static final ClientAntispamCache INSTANCE = new ClientAntispamCache();

    private final Map<String, ClientAntispamResultImpl> results = new ConcurrentHashMap<>();

    public static ClientAntispamCache getInstance() {
        return INSTANCE;
    }

    public ClientAntispamResultImpl get(String messageClientId) {
        return messageClientId == null ? null : results.get(messageClientId);
    }
}
