package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 9, command = "13")
public class ChannelIdResponse extends Response {
    private long id;

    public final Unpack decode(Unpack unpack) throws Exception {
        // Answers command 13, the create-live-channel request; the body is a single long.
        this.id = unpack.popLong();
        return null;
    }

    public final long getId() {
        return this.id;
    }
}
