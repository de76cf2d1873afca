/*
 * Decodes a paged list of channels: BaseResponse.decode reads its own leading fields first, then
 * this class reads a count and that many property records, converting each with
 * QChatChannelImpl.fromProperty. Both steps consume the same Unpacker in order, so the super call
 * must stay first. The raw records, kept in a list named unreadInfoList, are logged as channelList
 * when a packet header is attached. getChannels returns null until decode runs.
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
 * 分页查询未归组频道列表响应<br>
 * Constant[id] = 18
 */
@ResponseId(serviceId = 25, commandId = "18")
public class GetUncategorizedChannelsByPageResponse extends QChatPagedResponse {

    private List<QChatChannel> channels;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // Must precede the count read; skipping it would misalign every following read.
        super.unpackBody(unpack);
        int count = unpack.readInt();
        channels = new ArrayList<>();
        // Raw channel properties kept only for logging.
        List<SparseValueMap> unreadInfoList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap value = VarIntCodec.readIntStringMap(unpack);
            unreadInfoList.add(value);
            QChatChannel info = QChatChannelImpl.fromProperty(value);
            channels.add(info);
        }
        PacketHeader header = getHeader();
        if (header != null) {//打client日志用
            NimLog.logSection("************ QChatGetUncategorizedChannelsByPageResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "channelList", unreadInfoList);
            NimLog.logSection("************ QChatGetUncategorizedChannelsByPageResponse end ****************");
        }

        // Always null; the channels are read through getChannels.
        return null;
    }

    public List<QChatChannel> getChannels() {
        return channels;
    }
}
