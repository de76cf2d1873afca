/*
 * Packs a lookup of channels by their IDs. packRequest writes the stored ID list as a VarIntCodec
 * collection, logs it under service 24 and command 51, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.List;

/**
 * 【圈组】根据id获取服务器频道
 */
public class GetChannelsRequest extends BaseRequest {

    private final List<Long> channelIds;

    public GetChannelsRequest(List<Long> channelIds) {
        this.channelIds = channelIds;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // 频道Id列表
        if (channelIds != null) {
            // Skipped for a null list, which leaves the packet body empty, while the log still
            // shows channelIds as null.
            VarIntCodec.writeCollection(writer, channelIds);
        }

        NimLog.logBanner("************ QChatGetChannelsRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "channelIds", channelIds);
        NimLog.logBanner("************ QChatGetChannelsRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 51; // 0x33
    }
}
