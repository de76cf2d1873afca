package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

/**
 * 获取用户消息推送配置
 */
public class QChatGetUserPushConfigsRequest extends BaseRequest {

    private MessagePacket packet;

    public QChatGetUserPushConfigsRequest(MessagePacket packet) {
        this.packet = packet;
    }

    /**
     * Logging runs before the property is written. The result of writeProperty is returned
     * directly as the writer to send.
     */
    public PacketWriter buildPacket() {
        NimLog.logMarker("************ QChatGetUserPushConfigsRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetUserPushConfigsRequest end ****************");
        return new PacketWriter().writeProperty(packet);
    }

    public byte getServiceType() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 107;
    }
}
