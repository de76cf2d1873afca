/*
 * Decodes the reply mapping each accid to its server roles. Unlike the count-prefixed replies, the
 * body is a single string holding a JSON object. Each key of that object is an accid, and each
 * value is an array of role objects. The roles are parsed into a map, and then the result code and
 * the raw JSON are logged when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取成员的所有已存在服务器角色列表
 */
@ResponseId(service = 24, command = "77")
public class QChatGetServerRolesByAccidResponse extends Response {

    /**
     * Null until deserialize; then one entry per key in the JSON object. A HashMap does not keep
     * the key order of the JSON.
     */
    private Map<String, List<QChatServerRole>> roleMap;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        roleMap = new HashMap<>();
        String resultJson = unpack.popString();
        // Malformed JSON makes the JSONObject constructor throw, and the exception leaves
        // deserialize because it declares throws Exception.
        JSONObject jsonObject = new JSONObject(resultJson);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String accid = keys.next();
            // getJSONArray throws if a value is not an array, which aborts the whole decode.
            JSONArray array = jsonObject.getJSONArray(accid);
            // Sized from the array, though the list can end up shorter when some entries fail to
            // convert.
            List<QChatServerRole> roles = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                QChatServerRoleImpl newRole = QChatServerRoleImpl.fromJson(array.getJSONObject(i));
                // Entries for which fromJson returns null are dropped. For example, with
                // {"a":[r1,bad,r2]}, "a" maps to [r1, r2].
                if (newRole != null) {
                    roles.add(newRole);
                }
            }
            // Every key gets an entry, so an accid with an empty array maps to an empty list
            // rather than being missing.
            roleMap.put(accid, roles);
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetServerRolesByAccidResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The raw JSON string is logged as received, not the parsed map.
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), resultJson);
            NimLog.logLine("************ QChatGetServerRolesByAccidResponse end ****************");
        }

        return null;
    }

    public Map<String, List<QChatServerRole>> getRoleMap() {
        return roleMap;
    }
}
