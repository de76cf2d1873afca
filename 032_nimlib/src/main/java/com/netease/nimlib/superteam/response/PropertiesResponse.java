/*
 * Decodes service 0x04, command 20 into a map of string keys to long values, read through
 * StringLongMap, followed by a long timestamp.
 */
package com.netease.nimlib.superteam.response;

import java.util.Map;

@com.netease.nimlib.biz.response.ResponseId(service = 0x04, commands = "20")
public class PropertiesResponse extends com.netease.nimlib.biz.response.Response {

    private Map<String, Long> properties;
    private long timestamp;

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader unpackaging) {
        com.netease.nimlib.push.packet.field.StringLongMap mps = new com.netease.nimlib.push.packet.field.StringLongMap();
        unpackaging.readInto(mps);
        // The map is taken from the holder after readInto fills it. The timestamp is popped only
        // afterwards, so the order of these reads matters.
        properties = mps.getMap();
        timestamp = unpackaging.popLong();
        return null;
    }

    public Map<String, Long> getProperties() {
        return properties;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
