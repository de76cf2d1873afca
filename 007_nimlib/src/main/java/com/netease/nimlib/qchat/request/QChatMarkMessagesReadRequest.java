package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;

/**
 * 设置消息已读请求
 */
public class QChatMarkMessagesReadRequest extends BaseRequest {

    private MessagePacket property;

    public QChatMarkMessagesReadRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        // The property is written as passed in; the constructor keeps the caller's reference
        // rather than a copy.
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatMarkMessagesReadRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatMarkMessagesReadRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Service 24 with command 17 selects this request.
        return 17;
    }
}
