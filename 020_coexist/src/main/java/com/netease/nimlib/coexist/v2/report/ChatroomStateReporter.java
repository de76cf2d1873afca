package com.netease.nimlib.coexist.v2.report;

import com.netease.nimlib.log.NimLog;

/**
 * Records the chat-room client's state changes in the log.
 */
public final class ChatroomStateReporter {

    private ChatroomStateReporter() {
    }

    public static void reportLogout(int roomClientId, String appKey) {
        NimLog.i("ChatroomStateReporter", "logout, room client " + roomClientId + ", app key " + appKey);
    }
}
