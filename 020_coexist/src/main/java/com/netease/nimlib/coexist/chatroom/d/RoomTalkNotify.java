package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.coexist.biz.handler.HandlerBinding;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.model.Property;
import com.netease.nimlib.coexist.push.packet.reader.PacketReader;
import com.netease.nimlib.coexist.push.packet.reader.PropertyReader;

@HandlerBinding(sids = {36, 13}, cids = "7#-1")
public class RoomTalkNotify extends ChatroomResponseHandler {
    private Property property;

    @Override
    public PacketReader handle(PacketReader args) throws Exception {
        // The property is parsed before the header check, so getProperty() still returns it when
        // no header is present. It stays null until handle() runs.
        property = PropertyReader.read(args);
        PacketHeader av = getHeader();
        if (av == null) return null;
        NimLog.logMarker("************ RoomTalkNotify begin ****************");
        NimLog.logPacketValue(av.getSerialId(), av.getServiceId(), av.getCommandId(), "property", property);
        NimLog.logMarker("************ RoomTalkNotify end ****************");
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
