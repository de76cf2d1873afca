/*
 * Decodes a batch of channels returned without paging. The body starts with a count, then that
 * many packed properties, each converted into a channel. The raw properties are kept alongside so
 * the log shows them as received.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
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
 * 批量获取子频道信息
 */
@ResponseId(serviceId = 24, commandId = "51")
public class QChatGetChannelsResponse extends Response {

    private List<QChatChannel> channelList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // The first value in the body, read with no base-class parsing before it.
        int fieldCount = packet.readInt();

        channelList = new ArrayList<>();
        List<SparseValueMap> itemList = new ArrayList<>();
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatChannel channel = QChatChannelImpl.fromProperty(item);
            channelList.add(channel);
        }

        PacketHeader header = getHeader();
        // Logging needs the header's service and command ids, so it is skipped without one;
        // parsing is unaffected.
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelsResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "channelList", itemList);
            NimLog.printLine("************ QChatGetChannelsResponse end ****************");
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
