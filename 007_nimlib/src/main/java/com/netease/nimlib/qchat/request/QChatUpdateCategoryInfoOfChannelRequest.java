package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * Wraps a packet built by the caller. No fields are added here, so the caller must set every tag
 * the command needs.
 */
public class QChatUpdateCategoryInfoOfChannelRequest extends BaseRequest {

    private final MessagePacket property;

    public QChatUpdateCategoryInfoOfChannelRequest(MessagePacket property) {
        this.property = property;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        writer.put(property);

        NimLog.printLine("************ QChatUpdateCategoryInfoOfChannelRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandType(), "property", property);
        NimLog.printLine("************ QChatUpdateCategoryInfoOfChannelRequest end ****************");

        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandType() {
        return 60;
    }
}
