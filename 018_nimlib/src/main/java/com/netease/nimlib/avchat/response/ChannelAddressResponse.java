package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 9, command = "7")
public class ChannelAddressResponse extends Response {
    private String address;
    private long endTime;
    private long startTime;

    /**
     * The address sits between the two longs on the wire; decode returns null, and the getters
     * return defaults until it has run.
     */
    public final Unpack decode(Unpack unpack) throws Exception {
        this.startTime = unpack.popLong();
        this.address = unpack.popString("utf-8");
        this.endTime = unpack.popLong();
        return null;
    }

    public final String getAddress() {
        return this.address;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }
}
