package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.coexist.biz.handler.HandlerBinding;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.model.Property;
import com.netease.nimlib.coexist.push.packet.reader.PacketReader;
import com.netease.nimlib.coexist.push.packet.reader.PropertyReader;

@HandlerBinding(sids = {36, 13}, cids = "6")
public class RoomTalkResponse extends ChatroomResponseHandler {
    private Property property;

    @Override
    public PacketReader handle(PacketReader args) throws Exception {
        // Parsing comes before the header check, so a missing header skips only the logging.
        // getProperty() returns null until handle() has run.
        property = PropertyReader.read(args);
        PacketHeader av = getHeader();
        if (av == null) return null;
        NimLog.logMarker("************ RoomTalkResponse begin ****************");
        NimLog.logPacketValue(av.getSerialId(), av.getServiceId(), av.getCommandId(), "property", property);
        NimLog.logMarker("************ RoomTalkResponse end ****************");
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
