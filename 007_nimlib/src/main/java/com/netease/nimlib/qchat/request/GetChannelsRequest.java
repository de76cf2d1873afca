package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.List;

/**
 * 【圈组】根据id获取服务器频道
 */
public class GetChannelsRequest extends BaseRequest {

    private final List<Long> channelIds;

    /**
     * The list is held by reference, so edits made before buildPacket reach the packet.
     */
    public GetChannelsRequest(List<Long> channelIds) {
        this.channelIds = channelIds;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // 频道Id列表
        if (channelIds != null) {
            PacketUtils.writeLongList(writer, channelIds);
        }

        NimLog.logBanner("************ QChatGetChannelsRequest begin ****************");
        // A null logged here means the body was empty.
        NimLog.logRequestField(getServiceType(), getCommand(), "channelIds", channelIds);
        NimLog.logBanner("************ QChatGetChannelsRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        return 51; // 0x33
    }
}
