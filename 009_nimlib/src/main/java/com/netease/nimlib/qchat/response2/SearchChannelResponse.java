/*
 * Decodes a channel search reply into a list of raw property bundles, one per matched channel,
 * after first passing the packet to the BaseResponse handler. The bundles are logged and exposed
 * through getChannelList, which returns null until handleResponse runs.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索频道响应
 */
@ResponseId(sid = 24, cid = "93")
public class SearchChannelResponse extends QChatPagedResponse {

    private List<SparseValueMap> channelList;

    /**
     * 解析服务器返回数据
     *
     * @param pkt 服务器返回数据
     * @return 针对本次请求服务器返回的其他数据包，没有则返回null
     * @throws Exception 解析异常
     */
    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The base handler runs on the same packet before the count is read, so any fields it pops
        // come ahead of the list in wire order; moving this call after the loop would shift every
        // read.
        super.unpackBody(pkt);
        // The count decides how many bundles are unpacked in sequence; a count of 2 pops exactly
        // two bundles and leaves any remaining bytes unread.
        int count = pkt.popInt();
        channelList = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            channelList.add(VarIntCodec.readIntStringMap(pkt));
        }

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSearchChannelResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "channelList", channelList);
            NimLog.logLine("************ QChatSearchChannelResponse end ****************");
        }

        return null;
    }

    public List<SparseValueMap> getChannelList() {
        return channelList;
    }
}
