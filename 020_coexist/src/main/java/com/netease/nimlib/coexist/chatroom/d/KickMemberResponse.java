package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.coexist.biz.handler.HandlerBinding;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.reader.PacketReader;

@HandlerBinding(sids = {36, 13}, cids = "17")
public class KickMemberResponse extends ChatroomResponseHandler {
    @Override
    public PacketReader handle(PacketReader args) throws Exception {
        // Reads nothing from the packet and only logs markers when a header exists. The result is
        // always null.
        if (getHeader() == null) return null;
        NimLog.logMarker("************ KickMemberResponse begin ****************");
        NimLog.logMarker("************ KickMemberResponse end ****************");
        return null;
    }
}
