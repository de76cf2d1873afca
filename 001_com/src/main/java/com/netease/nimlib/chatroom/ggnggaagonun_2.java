package com.netease.nimlib.chatroom;

import com.netease.nimlib.push.b.a;
import com.netease.nimlib.push.b.b;

/**
 * Forwards each network event to d_2's static handler, together with the client given at
 * construction.
 */
public final class ggnggaagonun_2 implements a.a_2 {
    private final d_2 ggnggaagonun;

    public ggnggaagonun_2(d_2 client) {
        this.ggnggaagonun = client;
    }

    @Override
    public final void onNetworkEvent(b.a event) {
        d_2.ggnggaagonun(this.ggnggaagonun, event);
    }
}
