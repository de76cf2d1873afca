/*
 * Decodes a notification whose body is an integer-keyed string map, read by VarIntCodec into a
 * SparseValueMap. The map is kept for getProperty and logged as one value when a header is
 * present. The class is tagged with command "7#-1" for services 36 and 13.
 */
package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

@ResponseId(services = {36, 13}, command = "7#-1")
public class RoomTalkNotify extends Response {
    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader args) throws Exception {
        // The whole body is one map, so there is nothing to read after it. The field is set before
        // the header check, so getProperty works even without a header.
        property = VarIntCodec.readIntStringMap(args);
        PacketHeader av = getHeader();
        if (av == null) return null;
        NimLog.logMarker("************ RoomTalkNotify begin ****************");
        NimLog.logPacketValue(av.getSerialId(), av.getServiceId(), av.getCommandId(), "property", property);
        NimLog.logMarker("************ RoomTalkNotify end ****************");
        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
