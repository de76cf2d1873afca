package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * @description 发起同步
 */

public class QChatSyncRequest extends BaseRequest {

    private MessagePacket property;

    /**
     * Sent as given; this class adds no fields of its own.
     */
    public QChatSyncRequest(MessagePacket property) {
        this.property = property;
    }

    /**
     * The packet is logged before it is put into the writer.
     */
    public PacketWriter buildPacket() {
        NimLog.printLine("************ QChatSyncRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandType(), "property", property);
        NimLog.printLine("************ QChatSyncRequest end ****************");
        return new PacketWriter().put(property);
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandType() {
        return 19;
    }
}
