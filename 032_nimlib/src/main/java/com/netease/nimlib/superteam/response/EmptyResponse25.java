package com.netease.nimlib.superteam.response;

/**
 * The reply to service 0x15, command 25 has no body fields, so nothing is read.
 */
@com.netease.nimlib.protocol.response.ResponseType(service = 0x15, commands = "25")
public class EmptyResponse25 extends com.netease.nimlib.protocol.response.Response {

    @Override
    public com.netease.nimlib.push.packet.pack.Unpack unpackBody(com.netease.nimlib.push.packet.pack.Unpack unpackaging) throws Exception {
        return null;
    }

}
