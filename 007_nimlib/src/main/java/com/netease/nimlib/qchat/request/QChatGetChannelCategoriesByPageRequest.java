package com.netease.nimlib.qchat.request;

import com.netease.nimlib.network.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.io.PacketWriter;

/**
 * 分页获取服务器下的频道分组
 */
public class QChatGetChannelCategoriesByPageRequest extends BaseRequest {

    /**
     * Caller-built property; no keys are added or checked here.
     */
    private final MessagePacket property;

    public QChatGetChannelCategoriesByPageRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // The property packet is the entire body.
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGetChannelCategoriesByPageRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGetChannelCategoriesByPageRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Command 119 under service 24, listing a server's channel categories page by page.
        return 119;
    }
}
