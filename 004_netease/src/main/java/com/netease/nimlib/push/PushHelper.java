package com.netease.nimlib.push;

/**
 * What this client puts on the messages it keeps of its own session (a message the account sent
 * to itself): the kind of client that wrote it, 1 for Android, as a message's sender client type
 * defaults to.
 */
public final class PushHelper {

    private PushHelper() {
    }

    public static int getSessionFlag() {
        return 1;
    }
}
