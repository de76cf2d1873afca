/*
 * Caches one room connection per pair of account and chat-room client, and builds it on the first
 * lookup. Because lookups are synchronized, two threads cannot build two connections for one key.
 */
package com.netease.nimlib.coexist.v2.connection;

import com.netease.nimlib.coexist.biz.room.RoomConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * One room connection per account and chat-room client, made on first use.
 */
public final class RoomConnectionCache {

    private static final Map<String, RoomConnection> CONNECTIONS = new HashMap<>();

    private RoomConnectionCache() {
    }

    public static synchronized RoomConnection get(String accountId, int roomClientId) {
        // For example, account "a" and client 3 give the key "a#3".
        String key = accountId + "#" + roomClientId;
        RoomConnection connection = CONNECTIONS.get(key);
        if (connection == null) {
            connection = new RoomConnection(roomClientId, accountId);
            CONNECTIONS.put(key, connection);
        }
        return connection;
    }
}
