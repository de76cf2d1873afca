/*
 * Decodes a pushed notice from one property bundle. Key 1 holds a JSON array of server ids that
 * were marked read, and key 3 holds a long timestamp; both are exposed through getters after
 * handleResponse runs. Errors while parsing the id array are logged and swallowed, so the
 * timestamp is still read.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 服务器标记已读通知
 */
@ResponseId(sid = 25, cid = "6")
public class ServerMarkReadNotify extends Response {

    private List<Long> successServerIds;

    private long timestamp;

    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(pkt);

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatServerMarkReadNotify begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "property", property);
            NimLog.logLine("************ QChatServerMarkReadNotify end ****************");
        }

        // The list is created before the try, so a broken or missing array still leaves callers a
        // non-null list; any ids parsed before the failure stay in it.
        this.successServerIds = new ArrayList<>();
        try {
            // 成功标记已读的服务器id
            String successJson = property.getString(1);
            JSONArray array = new JSONArray(successJson);
            for (int i = 0; i < array.length(); ++i) {
                // optLong returns 0 for an element it cannot read as a number instead of throwing,
                // so [12,"x",34] yields [12, 0, 34].
                this.successServerIds.add(array.optLong(i));
            }
        } catch (Exception e) {
            NimLog.logError("QChatServerMarkReadNotify get successServerIds error " + e, e);
        }

        // This read sits outside the try, so it runs whether or not the id array parsed.
        this.timestamp = property.getLong(3);

        return null;
    }

    public List<Long> getSuccessServerIds() {
        return successServerIds;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
