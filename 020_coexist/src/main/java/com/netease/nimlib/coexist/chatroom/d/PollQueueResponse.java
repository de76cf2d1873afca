/*
 * Decodes a reply that carries one key/value string pair and keeps both for callers. The values
 * are logged under the packet header's ids when a header is present. The getters return null until
 * unpackBody has run.
 */
package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(services = {36, 13}, command = "21")
public class PollQueueResponse extends Response {
    private String key;

    private String value;

    @Override
    public PackReader unpackBody(PackReader args) throws Exception {
        // The key is read before the value, matching the body layout. Swapping the reads would
        // swap the two fields.
        key = args.readUtf8String();
        value = args.readUtf8String();

        // Decoding is already complete here. The header only controls logging, and the method
        // returns null whether or not it is present.
        PacketHeader av = getHeader();
        if (av != null) {
            NimLog.logMarker("************ PollQueueResponse begin ****************");
            NimLog.logPacket(av.getSerialId(), av.getServiceId(), av.getCommandId(), "key = " + key);
            NimLog.logPacket(av.getSerialId(), av.getServiceId(), av.getCommandId(), "value = " + value);
            NimLog.logMarker("************ PollQueueResponse end ****************");
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
