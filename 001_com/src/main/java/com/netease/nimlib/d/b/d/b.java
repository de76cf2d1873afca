package com.netease.nimlib.d.b.d;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.e.h;
import com.netease.nimlib.p.j;

import java.util.ArrayList;

public class b extends ResponseHandler {

    @Override
    public void handle(Response attachment) {
        if (attachment instanceof h) {
            a((h) attachment);
        }
    }

    private void a(h packet) {
        // packet.a() is passed on whether or not b() holds.
        com.netease.nimlib.d.h.v(packet.a());

        // Counts are handled only when b() is true. j.g() runs before the counts reach j.f and
        // then the notifier.
        if (packet.b()) {
            ArrayList unreadCounts = packet.c();
            j.g();
            j.f(unreadCounts);
            com.netease.nimlib.j.b.g(unreadCounts);
        }
    }
}
