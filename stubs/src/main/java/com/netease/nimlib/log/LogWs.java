package com.netease.nimlib.log;

/**
 * Stand-in for the SDK's live log channel, a web socket to a developer's log viewer. The code
 * names no viewer's address, so the channel is never open: it is not enabled and sends nothing.
 */
public final class LogWs {

    private LogWs() {
    }

    public static boolean isEnable() {
        return false;
    }

    public static void sendLog(int level, String line) {
    }
}
