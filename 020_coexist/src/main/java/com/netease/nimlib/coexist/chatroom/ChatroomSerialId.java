package com.netease.nimlib.coexist.chatroom;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serial ids of the chat-room requests that are not paired with a reply (exit): 1 to 32767, round.
 */
public final class ChatroomSerialId {

    private static final AtomicInteger SERIAL = new AtomicInteger();

    private ChatroomSerialId() {
    }

    public static short next() {
        return (short) (SERIAL.incrementAndGet() % Short.MAX_VALUE + 1);
    }
}
