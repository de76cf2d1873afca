package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.property.PacketData;
import com.netease.nimlib.coexist.push.packet.marshal.PacketWrapper;

public class RoomTalkRequest extends BaseRequest {
    private PacketData property;

    public RoomTalkRequest(PacketData property) {
        this.property = property;
        // Marked retryable, so this request may be resent. The property is kept by reference, so
        // later edits to it reach every toPacket call.
        setRetryable(true);
    }

    @Override
    public byte getCommandType() {
        return 0x06; // 6
    }

    @Override
    public PacketWrapper toPacket() {
        PacketWrapper packetWrapper = new PacketWrapper();
        packetWrapper.putProperty(property);

        NimLog.logDivider("************ RoomTalkRequest begin ****************");
        NimLog.logProperty(getProtocolType(), getCommandType(), "property", property);
        NimLog.logDivider("************ RoomTalkRequest end ****************");


        return packetWrapper;
    }

    /**
     * Returns the same PacketData instance, not a copy; RoomTalkTask edits it in place.
     */
    public PacketData getProperty() {
        return property;
    }
}
