package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.builder.PacketWrapper;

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

    /**
     * Fields are positional: type as a byte, time as a long, limit as an int. Changing a field's
     * order or width changes the wire format.
     */
    @Override
    public PacketWrapper buildPacket() {
        PacketWrapper packet = new PacketWrapper();

        packet.putByte(type);
        packet.putLong(time);
        packet.putInt(limit);

        NimLog.logBanner("************ FetchMembersByPageRequest begin ****************");
        NimLog.logParam(getProtocolType(), getOpCode(), "type = " + type);
        NimLog.logParam(getProtocolType(), getOpCode(), "time = " + time);
        NimLog.logParam(getProtocolType(), getOpCode(), "limit = " + limit);
        NimLog.logBanner("************ FetchMembersByPageRequest end ****************");

        return packet;
    }

    @Override
    public byte getOpCode() {
        return 8;
    }
}
