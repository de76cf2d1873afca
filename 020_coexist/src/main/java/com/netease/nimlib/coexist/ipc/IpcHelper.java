package com.netease.nimlib.coexist.ipc;

import com.netease.nimlib.log.NimLog;

/**
 * Tells the app's process what the SDK's process saw. The chat room runs in the app's own
 * process here, so there is no other process to tell; the event is logged.
 */
public final class IpcHelper {

    private IpcHelper() {
    }

    public static void onChatroomEntered() {
        NimLog.d("IpcHelper", "chatroom entered");
    }
}
