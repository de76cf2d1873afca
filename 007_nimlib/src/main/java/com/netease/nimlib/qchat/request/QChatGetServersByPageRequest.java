package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

/**
 * 分页获取服务器
 */
public class QChatGetServersByPageRequest extends BaseRequest {

    private final MessagePacket packet = new MessagePacket();

    /**
     * fromServerId (tag 1) is always sent. A null limit leaves tag 2 out rather than sending zero.
     */
    public QChatGetServersByPageRequest(long fromServerId, Integer limit) {
        packet.putLong(1, fromServerId);
        if (limit != null) {
            packet.putInt(2, limit.intValue());
        }
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetServersByPageRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetServersByPageRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 35;
    }
}
