/*
 * Reads a count-prefixed run of property bundles and reduces each one to a pair of server id (key
 * 1) and channel id (key 2), wrapped in QChatChannelIdInfo and returned by getChannelIdInfoList.
 * The raw bundles are logged but not kept, and any other keys in a bundle are ignored.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.ArrayList;
import java.util.List;

@ResponseId(sid = 25, cid = "9")
public class SubscribeAsVisitorResponse extends Response {

    private List<QChatChannelIdInfo> channelIdInfoList;

    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        int count = pkt.popInt();
        List<SparseValueMap> list = new ArrayList<>();
        // The list is presized to count because exactly one entry is added per bundle. For
        // example, a count of 2 with bundles {1:10, 2:20} and {1:10, 2:21} gives the pairs (10,20)
        // and (10,21).
        channelIdInfoList = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            // Each unpack consumes one bundle from the shared cursor, so the bundles are read
            // strictly in order.
            SparseValueMap property = VarIntCodec.readIntStringMap(pkt);
            list.add(property);

            long serverId = property.getLong(1);
            long channelId = property.getLong(2);

            channelIdInfoList.add(new QChatChannelIdInfo(serverId, channelId));
        }

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSubscribeAsVisitorResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "failedList", list);
            NimLog.logLine("************ QChatSubscribeAsVisitorResponse end ****************");
        }

        return null;
    }

    public List<QChatChannelIdInfo> getChannelIdInfoList() {
        return channelIdInfoList;
    }
}
