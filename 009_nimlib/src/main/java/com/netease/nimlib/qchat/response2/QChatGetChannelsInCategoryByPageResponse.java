/*
 * Decodes one page of the channels inside a category. The paged base class parses first, then a
 * count and that many packed properties are read. Each property is converted into a channel, with
 * the raw properties retained for the log.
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
 * 根据页码获取分组下的子频道信息
 */
@ResponseId(serviceId = 24, commandId = "120")
public class QChatGetChannelsInCategoryByPageResponse extends QChatPagedResponse {

    private List<QChatChannel> channelList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Kept ahead of the count read, since the base class and this method share one sequential
        // unpacker.
        super.unpackBody(packet);
        int fieldCount = packet.readInt();

        channelList = new ArrayList<>();
        List<SparseValueMap> itemList = new ArrayList<>();
        // A count of 3 unpacks three properties and produces three channels in that order.
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatChannel channel = QChatChannelImpl.fromProperty(item);
            channelList.add(channel);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelsInCategoryByPageResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "channelList", itemList);
            NimLog.printLine("************ QChatGetChannelsInCategoryByPageResponse end ****************");
        }

        return null;
    }

    /**
     * Null before parsing; afterwards the channels of this page only.
     */
    public List<QChatChannel> getChannelList() {
        return channelList;
    }
}
