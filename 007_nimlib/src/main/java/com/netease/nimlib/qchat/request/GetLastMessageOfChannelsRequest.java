package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】获取多个频道最后一条消息
 */
public class GetLastMessageOfChannelsRequest extends BaseRequest {
    private MessagePacket property;

    /**
     * The property comes from the caller and is not changed anywhere in this class.
     */
    public GetLastMessageOfChannelsRequest(MessagePacket property) {
        this.property = property;
    }

    public PacketWriter buildPacket() {
        // Logging runs before the writer is built. This has no effect on the packet, whose only
        // content is the property.
        NimLog.logBanner("************ QChatGetLastMessageOfChannelsRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetLastMessageOfChannelsRequest end ****************");

        return new PacketWriter().putProperty(property);
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        return 121; // 0x79
    }
}
