/*
 * Decodes service 0x15, command 125 as two longs: the first is kept as a decimal string id and the
 * second as a timestamp.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "125")
public class IdTimeResponse extends com.netease.nimlib.biz.response.Response {

    private String id;
    private long timestamp;

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader unpackaging) throws Exception {
        // The id arrives as a long and is turned into text, so 42 becomes "42". It must be popped
        // before the timestamp.
        id = String.valueOf(unpackaging.popLong());
        timestamp = unpackaging.popLong();
        return null;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
