/*
 * Decodes a reply that holds a counted list of property records, each turned into a
 * ServerIdentifyInfo, and then a string holding a JSON array whose numeric entries are collected
 * as server ids. decode must run once before either getter; until then both lists are null. Reads
 * follow wire order: the count, that many properties, then the JSON string, so reordering any read
 * misaligns all later ones. When a packet header is attached, the raw properties and the JSON text
 * are also written to the client log.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatMemberRoleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 获取我的身份组响应
 */
@ResponseId(serviceId = 25, commandId = "8")
public class GetMyServerIdentifyResponse extends Response {

    /**
     * One entry per property record, in wire order; null until decode runs.
     */
    private List<QChatMemberRoleInfo> identities;

    /**
     * Holds only the JSON elements that getLong accepts; any other element is skipped.
     */
    private List<Long> serverIds;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // The leading int says how many property records follow; zero gives an empty identities
        // list.
        int count = unpack.readInt();
        identities = new ArrayList<>();
        // Raw properties kept only so they can be logged below.
        List<SparseValueMap> unreadInfoList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap value = VarIntCodec.readIntStringMap(unpack);
            unreadInfoList.add(value);
            QChatMemberRoleInfo info = QChatMemberRoleInfo.fromProperty(value);
            identities.add(info);
        }
        serverIds = new ArrayList<>();
        String failedList = unpack.popString();
        // Invalid JSON makes the JSONArray constructor throw, which aborts the whole decode,
        // unlike the per-element failures handled below.
        JSONArray array = (failedList == null || failedList.isEmpty()) ? new JSONArray() : new JSONArray(failedList);
        for (int i = 0; i < array.length(); i++) {
            // A failing element is logged with its index, the list so far and the raw value, then
            // skipped, so ["5", "x", 7] yields serverIds [5, 7].
            try {
                serverIds.add(array.getLong(i));
            } catch (Exception e) {
                e.printStackTrace();
                NimLog.e("QChatGetMyServerIdentifyResponse", String.format("%s %s %s", i, serverIds, array.opt(i)), e);
            }
        }
        PacketHeader header = getHeader();
        // Logging needs the header's service and command ids, so it is skipped when no header is
        // set.
        if (header != null) {//打client日志用
            NimLog.logSection("************ QChatGetMyServerIdentifyResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "unreadInfoList", unreadInfoList);
            NimLog.log(header.getServiceId(), header.getCommandId(), "failedList" + failedList);
            NimLog.logSection("************ QChatGetMyServerIdentifyResponse end ****************");
        }
        // Always null; results are read through the getters instead.
        return null;
    }

    public List<QChatMemberRoleInfo> getIdentities() {
        return identities;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }
}
