package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.coexist.biz.handler.HandlerBinding;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.reader.PacketReader;

/**
 * Reads nothing from the packet. When a header is present it only logs begin and end markers, and
 * it always returns null.
 */
@HandlerBinding(sids = {36, 13}, cids = "25")
public class InitQueueResponse extends ChatroomResponseHandler {
    @Override
    public PacketReader handle(PacketReader args) throws Exception {
        if (getHeader() == null) return null;
        NimLog.logMarker("************ InitQueueResponse begin ****************");
        NimLog.logMarker("************ InitQueueResponse end ****************");
        return null;
    }
}
