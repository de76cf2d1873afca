package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

/**
 * Sends a caller-built property unchanged under command 16; this class adds no fields and does not
 * check the packet for null.
 */
public class QChatGetMessageHistoryRequest extends BaseRequest {

    private MessagePacket packet;

    /**
     * Stored by reference, so changes made to the packet before buildPacket are sent.
     */
    public QChatGetMessageHistoryRequest(MessagePacket packet) {
        this.packet = packet;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetMessageHistoryRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetMessageHistoryRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 16;
    }
}
