/*
 * Keeps the manager, account and room id it was built with, and when onGetRoomToken gets a code,
 * passes all four to m.ggnggaagonun.
 */
package com.netease.nimlib.chatroom;

public final class ChatRoomTokenCallback implements l.a {
    private final m manager;
    private final String roomId;
    private final String account;

    public ChatRoomTokenCallback(m manager, String account, String roomId) {
        this.manager = manager;
        this.account = account;
        this.roomId = roomId;
    }

    @Override
    public final void onGetRoomToken(int code) {
        m.ggnggaagonun(this.manager, this.account, this.roomId, code);
    }
}
