package com.netease.nimlib.common;

import com.netease.nimlib.v2.sending.SendingStateStore;

/**
 * Forgets, at logout, what the SDK kept in memory of the account's messages: the sending states
 * of the messages sent in this process.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clear() {
        SendingStateStore.clear();
    }
}
