package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.qchat.filter.QChatMessageConverter;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * @description 发送消息
 */
public class QChatSendMessageRequest extends BaseRequest {

    /**
     * Held by reference; buildPacket converts it on every call, so changes made to the message
     * before sending reach the packet.
     */
    private final QChatMessage message;

    public QChatSendMessageRequest(QChatMessage message) {
        this.message = message;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // The cast requires message to be a QChatMessageImpl; any other QChatMessage
        // implementation throws ClassCastException here.
        MessagePacket messagePacket = QChatMessageConverter.toPacket((QChatMessageImpl) message);
        writer.put(messagePacket);
        NimLog.printLine("************ QChatSendMessageRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandType(), "message", messagePacket);
        NimLog.printLine("************ QChatSendMessageRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandType() {
        return 10;
    }

    public QChatMessage getMessage() {
        return message;
    }
}
