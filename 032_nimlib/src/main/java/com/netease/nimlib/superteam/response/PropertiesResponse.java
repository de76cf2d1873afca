package com.netease.nimlib.superteam.response;

import java.util.Map;

/**
 * Registered on service 0x04, command 20.
 */
@com.netease.nimlib.protocol.response.ResponseType(service = 0x04, commands = "20")
public class PropertiesResponse extends com.netease.nimlib.protocol.response.Response {

    private Map<String, Long> properties;
    private long timestamp;

    @Override
    public com.netease.nimlib.push.packet.pack.Unpack unpackBody(com.netease.nimlib.push.packet.pack.Unpack unpackaging) {
        com.netease.nimlib.push.packet.property.LongMap mps = new com.netease.nimlib.push.packet.property.LongMap();
        // The string-to-long map is read first and the timestamp after it. Swapping these would
        // misread the packet.
        unpackaging.unmarshal(mps);
        properties = mps.getMap();
        timestamp = unpackaging.getLong();
        return null;
    }

    public Map<String, Long> getProperties() {
        return properties;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
