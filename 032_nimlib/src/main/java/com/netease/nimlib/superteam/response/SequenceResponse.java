/*
 * Decodes service 0x15, command 8 by popping a single long into the sequence field.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "8")
public class SequenceResponse extends com.netease.nimlib.biz.response.Response {

    private long sequence;

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader unpackaging) throws Exception {
        sequence = unpackaging.popLong();
        return null;
    }
}
