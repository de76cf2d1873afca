/*
 * Decodes the reply to a mark-read request from one property bundle. Keys 1 and 2 hold JSON arrays
 * of server ids that succeeded and failed, and key 3 holds a long timestamp. Each array is parsed
 * in its own try block, so a broken success array does not stop the failed array or the timestamp
 * from being read. After handleResponse both lists are non-null, and the three getters return the
 * parsed values.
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
 * 服务器标记已读回应包
 */
@ResponseId(sid = 25, cid = "5")
public class ServerMarkReadResponse extends Response {

    private List<Long> successServerIds;

    private List<Long> failedServerIds;

    private long timestamp;

    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(pkt);

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatServerMarkReadResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "property", property);
            NimLog.logLine("************ QChatServerMarkReadResponse end ****************");
        }

        // 成功的标记已读服务器id
        this.successServerIds = new ArrayList<>();
        // Any exception thrown while reading or parsing key 1 is logged, and the list keeps
        // whatever elements were added before the failure.
        try {
            String successJson = property.getString(1);
            JSONArray array = new JSONArray(successJson);
            for (int i = 0; i < array.length(); ++i) {
                // optLong turns a non-numeric element into 0 rather than throwing, so ["5","x"]
                // gives [5, 0].
                this.successServerIds.add(array.optLong(i));
            }
        } catch (Exception e) {
            NimLog.logError("QChatServerMarkReadResponse get successServerIds error " + e, e);
        }
        // 失败的标记已读服务器id
        this.failedServerIds = new ArrayList<>();
        // This block is independent of the success block above, so a failure there does not skip
        // it, and a failure here leaves failedServerIds partly or fully empty.
        try {
            String failedJson = property.getString(2);
            JSONArray array = new JSONArray(failedJson);
            for (int i = 0; i < array.length(); ++i) {
                this.failedServerIds.add(array.optLong(i));
            }
        } catch (Exception e) {
            NimLog.logError("QChatServerMarkReadResponse get failedServerIds error " + e, e);
        }

        // The timestamp is read outside both try blocks and always after them, regardless of how
        // the arrays parsed.
        this.timestamp = property.getLong(3);

        return null;
    }

    public List<Long> getSuccessServerIds() {
        return successServerIds;
    }

    public List<Long> getFailedServerIds() {
        return failedServerIds;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
