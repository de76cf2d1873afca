package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 9, command = "9")
public class ChannelTokenResponse extends Response {
    private long id;
    private String token;
    private byte type;

    public final Unpack decode(Unpack unpack) throws Exception {
        // The token is decoded as UTF-8 and comes before the type and the id, so it must be read
        // first.
        this.token = unpack.popString("utf-8");
        this.type = unpack.popByte();
        this.id = unpack.popLong();
        return null;
    }

    public final String getToken() {
        return this.token;
    }

    public final byte getType() {
        return this.type;
    }

    public final long getId() {
        return this.id;
    }
}
