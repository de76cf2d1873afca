package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 更新频道分组信息
 */
public class QChatUpdateChannelCategoryRequest extends QChatAntiSpamRequest {

    private MessagePacket property;

    /**
     * antiSpam goes to the superclass; property holds the category fields built by the caller.
     */
    public QChatUpdateChannelCategoryRequest(QChatAntiSpamConfig antiSpam, MessagePacket property) {
        super(antiSpam);
        this.property = property;
    }

    @Override
    public PacketWriter buildPacket() {
        NimLog.printLine("************ QChatUpdateChannelCategoryRequest begin ****************");
        // The begin and end lines wrap super.buildPacket, so anything it logs appears between
        // them.
        PacketWriter writer = super.buildPacket();
        NimLog.printLine("************ QChatUpdateChannelCategoryRequest end ****************");
        return writer;
    }

    @Override
    public PacketWriter fillPacket(PacketWriter writer) {
        NimLog.logRequest(getServiceType(), getCommandType(), "property", property);
        return writer.put(property);
    }

    @Override
    public byte getCommandType() {
        return 111;
    }
}
