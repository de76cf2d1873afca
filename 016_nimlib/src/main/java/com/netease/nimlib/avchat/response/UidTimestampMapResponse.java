/*
 * Decodes a reply for service 9, command 15 into a timestamp and a string-to-long map. The map is
 * read through a StringLongMap holder after the timestamp, and only the holder's map is kept.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.model.StringLongMap;

import java.util.Map;

@ResponseId(service = 9, command = "15")
public class UidTimestampMapResponse extends Response {

    private long timestamp;
    private Map<String, Long> uidMap;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        timestamp = packet.popLong();
        StringLongMap holder = new StringLongMap();
        packet.unmarshal(holder);
        uidMap = holder.map;
        return null;
    }

    public Map<String, Long> getUidMap() {
        return uidMap;
    }
}
