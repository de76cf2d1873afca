package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

/**
 * 修改消息
 */
public class QChatUpdateMessageRequest extends BaseRequest {

    private MessagePacket updateProperty;

    private MessagePacket msgProperty;

    private int type;

    /**
     * type is kept only for getType. It is never written to the packet.
     */
    public QChatUpdateMessageRequest(MessagePacket updateProperty, MessagePacket msgProperty, int type) {
        this.updateProperty = updateProperty;
        this.msgProperty = msgProperty;
        this.type = type;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 25;
    }

    public int getType() {
        return type;
    }

    /**
     * Order matters. updateProperty goes first and msgProperty second, as two back-to-back
     * properties in one packet.
     */
    public PacketWriter buildPacket() {
        PacketWriter packet = new PacketWriter();
        packet.putProperty(updateProperty);
        packet.putProperty(msgProperty);
        NimLog.logLine("************ QChatUpdateMessageRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "updateProperty", updateProperty);
        NimLog.logProperty(getServiceId(), getCommandId(), "msgProperty", msgProperty);
        NimLog.logLine("************ QChatUpdateMessageRequest end ****************");
        return packet;
    }
}
