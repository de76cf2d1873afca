/*
 * Decodes a reply tagged with command 6 whose body is an integer-keyed string map, read by
 * VarIntCodec into a SparseValueMap. The map is stored for getProperty, and when a header exists
 * it is logged under the header's ids.
 */
package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

@ResponseId(services = {36, 13}, command = "6")
public class RoomTalkResponse extends Response {
    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader args) throws Exception {
        // The map is decoded first, so it is kept even when the header is missing. getProperty
        // returns null only if unpackBody has not been called.
        property = VarIntCodec.readIntStringMap(args);
        PacketHeader av = getHeader();
        if (av == null) return null;
        NimLog.logMarker("************ RoomTalkResponse begin ****************");
        NimLog.logPacketValue(av.getSerialId(), av.getServiceId(), av.getCommandId(), "property", property);
        NimLog.logMarker("************ RoomTalkResponse end ****************");
        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
