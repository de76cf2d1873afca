/*
 * Keeps one process-wide count of requests sent through tasks; each onSend call adds one.
 */
package com.netease.nimlib.coexist.v2.chatroom.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the requests sent through tasks.
 */
public final class SendTracker {

    private static final SendTracker INSTANCE = new SendTracker();

    private final AtomicLong sent = new AtomicLong();

    public static SendTracker getInstance() {
        return INSTANCE;
    }

    public void onSend() {
        // The atomic increment means concurrent senders lose no counts.
        sent.incrementAndGet();
    }
}
