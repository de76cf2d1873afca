/*
 * Decodes a reply carrying one property bundle whose keys 1 and 2 hold JSON array strings of id
 * strings, and splits them into a succeeded list and a failed list. Callers read these lists
 * through the two getters after handleResponse has run. Before that call both getters return null;
 * afterwards each returns a fresh, possibly empty list.
 */
package com.netease.nimlib.qchat.response2;

import android.text.TextUtils;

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
 * 从身份组移除多个服务器成员
 * <p>
 */
@ResponseId(sid = 24, cid = "74")
public class RemoveMembersFromServerRoleResponse extends Response {

    private List<String> successIds;

    private List<String> failedIds;

    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {

        // The bundle is unpacked before anything else so it can be both logged and parsed; this
        // reply yields nothing else from the packet.
        SparseValueMap property = VarIntCodec.readIntStringMap(pkt);

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatRemoveMembersFromServerRoleResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "property", property);
            NimLog.logLine("************ QChatRemoveMembersFromServerRoleResponse end ****************");
        }

        String successJson = property.getString(1);
        String failedJson = property.getString(2);

        // The list is created even when the JSON is empty or absent, so callers get an empty list
        // rather than null; for example, key 1 holding ["a","b"] gives successIds [a, b].
        successIds = new ArrayList<>();
        if (!TextUtils.isEmpty(successJson)) {
            JSONArray array = new JSONArray(successJson);
            for (int i = 0; i < array.length(); ++i) {
                successIds.add(array.getString(i));
            }
        }

        failedIds = new ArrayList<>();
        if (!TextUtils.isEmpty(failedJson)) {
            // A malformed array string makes the JSONArray constructor throw, and nothing here
            // catches it, so the exception leaves handleResponse with failedIds still empty.
            JSONArray array = new JSONArray(failedJson);
            for (int i = 0; i < array.length(); ++i) {
                failedIds.add(array.getString(i));
            }
        }

        return null;
    }

    public List<String> getSuccessIds() {
        return successIds;
    }

    public List<String> getFailedIds() {
        return failedIds;
    }
}
