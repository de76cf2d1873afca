package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.builder.PacketWrapper;

/**
 * TYPE:24
 */
public class DropQueueRequest extends BaseRequest {

    /**
     * Takes no arguments and sends an empty packet body rather than null.
     */
    @Override
    public PacketWrapper buildPacket() {
        PacketWrapper packet = new PacketWrapper();

        NimLog.logBanner("************ DropQueueRequest begin ****************");
        NimLog.logBanner("************ DropQueueRequest end ****************");

        return packet;
    }

    @Override
    public byte getOpCode() {
        return 24;
    }
}
