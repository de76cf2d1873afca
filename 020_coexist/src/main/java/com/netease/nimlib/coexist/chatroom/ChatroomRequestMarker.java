package com.netease.nimlib.coexist.chatroom;

/**
 * The tag that marks a request as the chat room's, before the login's own tag is put on it.
 */
public final class ChatroomRequestMarker {

    private static final Object MARKER = "chatroom";

    private ChatroomRequestMarker() {
    }

    public static Object get() {
        return MARKER;
    }
}
