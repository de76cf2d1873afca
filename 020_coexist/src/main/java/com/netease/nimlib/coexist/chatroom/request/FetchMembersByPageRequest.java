/*
 * Packs command 8 as a byte type, a long time and an int limit, and logs each value.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * TYPE:8
 */
public class FetchMembersByPageRequest extends BaseRequest {

    private byte type;
    private long time;
    private int limit;

    public FetchMembersByPageRequest(byte type, long time, int limit) {
        this.type = type;
        this.time = time;
        this.limit = limit;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();

        // The write order is the wire layout, with no optional fields: byte, then long, then int.
        // Reordering these writes would change what the receiver reads for every field.
        packet.putByte(type);
        packet.putLong(time);
        packet.putInt(limit);

        NimLog.logBanner("************ FetchMembersByPageRequest begin ****************");
        NimLog.logParam(getServiceId(), getCommandId(), "type = " + type);
        NimLog.logParam(getServiceId(), getCommandId(), "time = " + time);
        NimLog.logParam(getServiceId(), getCommandId(), "limit = " + limit);
        NimLog.logBanner("************ FetchMembersByPageRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
