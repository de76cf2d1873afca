/*
 * Decodes a paged list of channels: BaseResponse.decode reads its own leading fields first, then
 * this class reads a count and that many property records, converting each with
 * QChatChannelImpl.fromProperty. Both steps consume the same Unpacker in order, so the super call
 * must stay first. The raw records, kept in a list named unreadInfoList, are logged as channelList
 * when a packet header is attached. getChannels returns null until decode runs.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.ClientLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.unpack.UnpackUtils;
import com.netease.nimlib.push.packet.unpack.Unpacker;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询未归组频道列表响应<br>
 * Constant[id] = 18
 */
@ResponseId(serviceId = 25, commandId = "18")
public class GetUncategorizedChannelsByPageResponse extends BaseResponse {

    private List<QChatChannel> channels;

    @Override
    public Unpacker decode(Unpacker unpack) throws Exception {
        // Must precede the count read; skipping it would misalign every following read.
        super.decode(unpack);
        int count = unpack.readInt();
        channels = new ArrayList<>();
        // Raw channel properties kept only for logging.
        List<Property> unreadInfoList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Property value = UnpackUtils.readProperty(unpack);
            unreadInfoList.add(value);
            QChatChannel info = QChatChannelImpl.fromProperty(value);
            channels.add(info);
        }
        PacketHeader header = getHeader();
        if (header != null) {//打client日志用
            ClientLog.logSection("************ QChatGetUncategorizedChannelsByPageResponse begin ****************");
            ClientLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ClientLog.logValue(header.getServiceId(), header.getCommandId(), "channelList", unreadInfoList);
            ClientLog.logSection("************ QChatGetUncategorizedChannelsByPageResponse end ****************");
        }

        // Always null; the channels are read through getChannels.
        return null;
    }

    public List<QChatChannel> getChannels() {
        return channels;
    }
}
