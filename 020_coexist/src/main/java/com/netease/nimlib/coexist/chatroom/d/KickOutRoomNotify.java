package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.coexist.biz.handler.HandlerBinding;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.reader.PacketReader;

@HandlerBinding(sids = {36, 13}, cids = "3")
public class KickOutRoomNotify extends ChatroomResponseHandler {
    private int reasonCode;
    private String extension;

    @Override
    public PacketReader handle(PacketReader args) throws Exception {
        // Both fields are read before the header check, so the getters hold values even when
        // getHeader() returns null. The int must be read before the string to match the packet
        // layout.
        reasonCode = args.readInt();
        extension = args.readString();
        PacketHeader av = getHeader();
        if (av == null) return null;
        NimLog.logMarker("************ KickOutRoomNotify begin ****************");
        NimLog.logPacket(av.getSerialId(), av.getServiceId(), av.getCommandId(), "reason = " + reasonCode);
        NimLog.logPacket(av.getSerialId(), av.getServiceId(), av.getCommandId(), "extension = " + extension);
        NimLog.logMarker("************ KickOutRoomNotify end ****************");
        return null;
    }

    // Returns 0 until handle() has run.
    public int getReasonCode() {
        return reasonCode;
    }

    public String getExtension() {
        return extension;
    }
}
