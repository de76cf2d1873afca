package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.coexist.biz.handler.HandlerBinding;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.reader.PacketReader;

@HandlerBinding(sids = {36, 13}, cids = "32")
public class QueryTagMembersCountResponse extends ChatroomResponseHandler {

    private long count;

    @Override
    public PacketReader handle(PacketReader in) throws Exception {
        // The packet carries a 32-bit int widened into this long, so getCount() never exceeds
        // Integer.MAX_VALUE. It is 0 until handle() runs.
        count = in.readInt();

        PacketHeader av = getHeader();
        if (av != null) {
            NimLog.logMarker("************ QueryTagMembersCountResponse begin ****************");
            NimLog.logPacket(av.getSerialId(), av.getServiceId(), av.getCommandId(), "count = " + count);
            NimLog.logMarker("************ QueryTagMembersCountResponse end ****************");
        }
        return null;
    }

    public long getCount() {
        return count;
    }
}
