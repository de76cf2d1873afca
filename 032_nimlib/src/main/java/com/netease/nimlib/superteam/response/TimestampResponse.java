/*
 * Decodes service 0x15, command 13 by reading one long, which is stored in sequence and returned
 * by getSequence.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "13")
public class TimestampResponse extends com.netease.nimlib.biz.response.Response {

    private  long sequence;

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader unpackaging) {
        sequence = unpackaging.popLong();
        return null;
    }

    public long getSequence() {
        return sequence;
    }
}
