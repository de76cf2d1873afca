package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

public class QChatGetRTCChannelRoomTokenRequest extends BaseRequest {

    private MessagePacket packet;

    /**
     * Stored by reference; the packet is passed through as given, with no null check.
     */
    public QChatGetRTCChannelRoomTokenRequest(MessagePacket packet) {
        this.packet = packet;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetRTCChannelRoomTokenRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetRTCChannelRoomTokenRequest end ****************");
        return writer;
    }

    /**
     * Service 25 with command 1, alongside the other RTC channel requests.
     */
    public byte getServiceType() {
        return (byte) 25;
    }

    @Override
    public byte getCommandId() {
        return (byte) 1;
    }
}
