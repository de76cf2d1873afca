/*
 * Builds a request for the unread information of several channels. Each channel id info becomes a
 * map with the server id (key 1) and the channel id (key 2), and the maps are written as one
 * collection. The original list stays reachable through getChannelIdInfos.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取多个频道的未读信息
 */
public class QChatGetUnreadInfosRequest extends BaseRequest {

    private final List<QChatChannelIdInfo> channelIdInfos;

    public QChatGetUnreadInfosRequest(List<QChatChannelIdInfo> channelIdInfos) {
        this.channelIdInfos = channelIdInfos;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // A null or empty list writes nothing, which leaves the payload empty.
        if (channelIdInfos != null && channelIdInfos.size() > 0) {
            List<SparseValueMap> messagePackets = new ArrayList<>(channelIdInfos.size());
            for (QChatChannelIdInfo channelIdInfo : channelIdInfos) {
                SparseValueMap messagePacket = new SparseValueMap();
                // A null entry, or a null server or channel id, throws NullPointerException here,
                // because there is no null check and the values are unboxed.
                messagePacket.putLong(1, channelIdInfo.getServerId().longValue());
                messagePacket.putLong(2, channelIdInfo.getChannelId().longValue());
                messagePackets.add(messagePacket);
            }
            VarIntCodec.writeCollection(writer, messagePackets);
        }
        NimLog.logMarker("************ QChatGetUnreadInfosRequest begin ****************");
        // The log shows the input objects, not the maps that were built from them.
        NimLog.logRequest(getServiceId(), getCommandId(), "ids", channelIdInfos);
        NimLog.logMarker("************ QChatGetUnreadInfosRequest end ****************");
        return writer;
    }

    /**
     * Returns the same list that was passed to the constructor, in its original order.
     */
    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 27;
    }
}
