package com.netease.nimlib.coexist.apm;

import com.netease.nimlib.log.NimLog;

/**
 * Records the chat room's performance events in the log.
 */
public final class ApmManager {

    private static final ApmManager INSTANCE = new ApmManager();

    public static ApmManager getInstance() {
        return INSTANCE;
    }

    public void onChatroomLogin() {
        NimLog.d("ApmManager", "chatroom login");
    }
}
