package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

public class QChatGetRTCChannelOnlineRoomMembersRequest extends BaseRequest {

    private MessagePacket packet;

    /**
     * Stored by reference, so changes made to the packet before buildPacket are sent.
     */
    public QChatGetRTCChannelOnlineRoomMembersRequest(MessagePacket packet) {
        this.packet = packet;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetRTCChannelOnlineRoomMembersRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetRTCChannelOnlineRoomMembersRequest end ****************");
        return writer;
    }

    /**
     * Service 25 groups this with the other RTC channel requests (commands 1, 3 and 4), not the 24
     * used elsewhere.
     */
    public byte getServiceType() {
        return (byte) 25;
    }

    @Override
    public byte getCommandId() {
        return (byte) 4;
    }
}
