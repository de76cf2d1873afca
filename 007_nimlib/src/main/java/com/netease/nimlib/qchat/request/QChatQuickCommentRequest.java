package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;

/**
 * 快捷评论请求
 */
public class QChatQuickCommentRequest extends BaseRequest {

    private final MessagePacket property;

    public QChatQuickCommentRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        // The property is written as passed in; nothing is added or checked here.
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatQuickCommentRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatQuickCommentRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Service 24 with command 102 selects this request.
        return 102;
    }
}
