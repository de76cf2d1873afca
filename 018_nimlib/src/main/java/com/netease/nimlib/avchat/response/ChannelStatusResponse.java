package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 9, command = "5")
public class ChannelStatusResponse extends Response {
    private String name;
    private byte type;
    private long id;
    private boolean flag;

    public final Unpack decode(Unpack unpack) throws Exception {
        // The name string leads the body here, whereas ChannelStateResponse starts with longs;
        // each decode follows its own fixed sequence.
        this.name = unpack.popString("utf-8");
        this.id = unpack.popLong();
        this.type = unpack.popByte();
        this.flag = unpack.popBoolean();
        return null;
    }

    public final String getName() {
        return this.name;
    }

    public final long getId() {
        return this.id;
    }

    public final byte getType() {
        return this.type;
    }

    public final boolean isFlag() {
        return this.flag;
    }
}
