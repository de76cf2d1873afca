/*
 * Passes every network event it receives, together with the client object given at construction,
 * to the static method ggnggaagonun on d_2.
 */
package com.netease.nimlib.chatroom;

import com.netease.nimlib.push.b.a;
import com.netease.nimlib.push.b.b;

public final class ChatRoomNetworkEventListener implements a.a_2 {
    private final d_2 client;

    public ChatRoomNetworkEventListener(d_2 client) {
        this.client = client;
    }

    @Override
    public final void onNetworkEvent(b.a event) {
        d_2.ggnggaagonun(this.client, event);
    }
}
