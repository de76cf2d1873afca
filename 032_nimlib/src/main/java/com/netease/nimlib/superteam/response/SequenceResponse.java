package com.netease.nimlib.superteam.response;

/**
 * The body is a single long sequence for service 0x15, command 8.
 */
@com.netease.nimlib.protocol.response.ResponseType(service = 0x15, commands = "8")
public class SequenceResponse extends com.netease.nimlib.protocol.response.Response {

    private long sequence;

    @Override
    public com.netease.nimlib.push.packet.pack.Unpack unpackBody(com.netease.nimlib.push.packet.pack.Unpack unpackaging) throws Exception {
        sequence = unpackaging.getLong();
        return null;
    }
}
