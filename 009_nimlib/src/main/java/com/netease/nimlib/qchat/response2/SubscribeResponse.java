/*
 * Decodes a subscribe reply with two sections. The first is a count-prefixed run of property
 * bundles converted to unread info. The optional second section is another count-prefixed run
 * giving server and channel id pairs that failed. That section is read only when bytes remain, so
 * a packet ending after the first section still parses with an empty failed list. Both lists are
 * non-null after handleResponse.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.ArrayList;
import java.util.List;

@ResponseId(sid = 24, cid = "15")
public class SubscribeResponse extends Response {

    private List<QChatUnreadInfo> unreadInfoList;
    private List<QChatChannelIdInfo> failedChannelIdList;

    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The first count must be read before anything else, since the unread bundles lead the
        // packet.
        int count = pkt.popInt();
        unreadInfoList = new ArrayList<>();
        List<SparseValueMap> list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            SparseValueMap property = VarIntCodec.readIntStringMap(pkt);
            list.add(property);
            unreadInfoList.add(QChatUnreadInfoImpl.fromProperty(property));
        }

        // The list is initialized before the availability check, so callers get an empty list when
        // the failed section is absent or its count cannot be read.
        failedChannelIdList = new ArrayList<>();
        List<SparseValueMap> failedInfoList = new ArrayList<>();
        // Checking the remaining bytes keeps a packet without the trailing section from throwing
        // on popInt.
        if (pkt.remaining() > 0) {
            // Errors in the optional section are logged and swallowed. The list is replaced at the
            // start of the try, so a failure midway keeps the pairs already parsed; for example, a
            // failure on the third of five bundles keeps two.
            try {
                int failedCount = pkt.popInt();
                failedChannelIdList = new ArrayList<>(failedCount);
                for (int i = 0; i < failedCount; ++i) {
                    SparseValueMap property = VarIntCodec.readIntStringMap(pkt);
                    failedInfoList.add(property);
                    // Key 1 supplies the server id and key 2 the channel id; other keys in the
                    // bundle are ignored.
                    long serverId = property.getLong(1);
                    long channelId = property.getLong(2);
                    failedChannelIdList.add(new QChatChannelIdInfo(serverId, channelId));
                }
            } catch (Exception e) {
                NimLog.log("24-15 parse failedList failed,e = " + e);
            }
        }

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSubscribeResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            // Both raw bundle lists are logged, and the failed one is empty when the section was
            // absent.
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "unreadInfoList", list);
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "failedList", failedInfoList);
            NimLog.logLine("************ QChatSubscribeResponse end ****************");
        }

        return null;
    }

    public List<QChatUnreadInfo> getUnreadInfoList() {
        return unreadInfoList;
    }

    public List<QChatChannelIdInfo> getFailedChannelIdList() {
        return failedChannelIdList;
    }
}
