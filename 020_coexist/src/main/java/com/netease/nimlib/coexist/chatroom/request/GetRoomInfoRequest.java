package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.builder.PacketWrapper;

/**
 * TYPE:13
 */
public class GetRoomInfoRequest extends BaseRequest {

    /**
     * No body: returns null, so the request is identified only by opcode 13 and the service id.
     */
    @Override
    public PacketWrapper buildPacket() {
        NimLog.logBanner("************ GetRoomInfoRequest begin ****************");
        NimLog.logBanner("************ GetRoomInfoRequest end ****************");
        return null;
    }

    @Override
    public byte getOpCode() {
        return 13;
    }
}
