/*
 * Decodes a subscribe-all reply in two parts read in wire order. First comes a count-prefixed run
 * of property bundles, each converted to unread info through QChatUnreadInfoParser. Then comes a
 * string holding a JSON array of ids that failed. Both lists are exposed by getters after
 * handleResponse has run, while the raw bundles are kept only for logging.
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
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@ResponseId(sid = 25, cid = "7")
public class SubscribeAllChannelResponse extends Response {

    private List<QChatUnreadInfo> unreadInfoList;

    private List<Long> failedList;

    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The count and its bundles come first in the packet and must be consumed before the
        // failed-id string can be popped.
        int count = pkt.popInt();
        unreadInfoList = new ArrayList<>();
        List<SparseValueMap> list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            SparseValueMap property = VarIntCodec.readIntStringMap(pkt);
            list.add(property);
            unreadInfoList.add(QChatUnreadInfoImpl.fromProperty(property));
        }

        failedList = new ArrayList<>();
        // An empty string means no failed ids. Unlike the mark-read handlers, no try surrounds this
        // parse, so a malformed string throws out of handleResponse before anything is logged,
        // leaving failedList empty.
        String failedJson = pkt.popString();
        JSONArray array = (failedJson == null || failedJson.isEmpty()) ? new JSONArray() : new JSONArray(failedJson);
        for (int i = 0; i < array.length(); ++i) {
            // optLong maps a non-numeric element to 0 rather than throwing; for example, [7,8]
            // gives [7, 8].
            failedList.add(array.optLong(i));
        }

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSubscribeAllChannelResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "unreadInfoList", list);
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "failedList" + failedJson);
            NimLog.logLine("************ QChatSubscribeAllChannelResponse end ****************");
        }

        return null;
    }

    public List<QChatUnreadInfo> getUnreadInfoList() {
        return unreadInfoList;
    }

    public List<Long> getFailedList() {
        return failedList;
    }
}
