/*
 * Decodes one page of channels. The paged base class parses first, after which a count and that
 * many packed properties are read. Each becomes a channel, and the raw properties are collected
 * only for logging.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据页码批量获取子频道信息
 */
@ResponseId(serviceId = 24, commandId = "52")
public class QChatGetChannelsByPageResponse extends QChatPagedResponse {

    private List<QChatChannel> channelList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Runs before the count because both read the same packet in sequence; the channel count
        // sits after whatever the base class consumes.
        super.unpackBody(packet);
        int fieldCount = packet.readInt();

        channelList = new ArrayList<>();
        List<SparseValueMap> itemList = new ArrayList<>();
        // Channels keep wire order; a zero count gives an empty, non-null list.
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatChannel channel = QChatChannelImpl.fromProperty(item);
            channelList.add(channel);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelsByPageResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "channelList", itemList);
            NimLog.printLine("************ QChatGetChannelsByPageResponse end ****************");
        }

        return null;
    }

    /**
     * Null until parseResponse has run.
     */
    public List<QChatChannel> getChannelList() {
        return channelList;
    }
}
