/*
 * Reads a single long from the reply body into the timetag field, then logs it together with the
 * result code. Nothing else is read from the packet, and null is returned.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(sid = 24, cid = "19")
public class SyncResponse extends Response {

    private long timetag;

    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The value is popped before logging, so the logged timetag is exactly the one just read.
        this.timetag = pkt.popLong();

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSyncResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "timetag = " + this.timetag);
            NimLog.logLine("************ QChatSyncResponse end ****************");
        }

        return null;
    }

    public long getTimetag() {
        return timetag;
    }
}
