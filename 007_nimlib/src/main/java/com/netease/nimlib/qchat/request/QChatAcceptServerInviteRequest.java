package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

/**
 * 接受服务器邀请
 */
public class QChatAcceptServerInviteRequest extends BaseRequest {

    private final long serverId;
    private final String accid;
    private MessagePacket packet;

    public QChatAcceptServerInviteRequest(long serverId, String accid, MessagePacket packet) {
        this.serverId = serverId;
        this.accid = accid;
        this.packet = packet;
    }

    /**
     * Wire order is serverId, accid, then the optional property. A null packet is left off the end
     * rather than written as an empty property.
     */
    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        writer.writeLong(serverId);
        writer.writeString(accid);
        if (packet != null) {
            writer.writeProperty(packet);
        }
        NimLog.logMarker("************ QChatAcceptServerInviteRequest begin ****************");
        NimLog.logRequestLine(getServiceType(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestLine(getServiceType(), getCommandId(), "accid = " + accid);
        // Logs "property = null" when the property was left off.
        NimLog.logRequestLine(getServiceType(), getCommandId(), "property = " + packet);
        NimLog.logMarker("************ QChatAcceptServerInviteRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 37;
    }
}
