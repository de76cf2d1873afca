package com.netease.nimlib.superteam.response;

@com.netease.nimlib.protocol.response.ResponseType(service = 0x15, commands = "13")
public class TimestampResponse extends com.netease.nimlib.protocol.response.Response {

    private  long sequence;

    @Override
    public com.netease.nimlib.push.packet.pack.Unpack unpackBody(com.netease.nimlib.push.packet.pack.Unpack unpackaging) {
        // The whole body is one long, stored as the sequence. No other field is read.
        sequence = unpackaging.getLong();
        return null;
    }

    public long getSequence() {
        return sequence;
    }
}
