/*
 * Packs a request that adds accounts to a server role as three plain fields rather than a property
 * map. The constructor captures the values from the param. packRequest then writes two longs
 * followed by the account list serialized as a JSON array string, in that fixed order, and logs
 * each value after the write.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatAddMembersToServerRoleParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 给服务器身份组添加成员
 */
public class QChatAddMembersToServerRoleRequest extends BaseRequest {
    private final long serverId;

    private final long roleId;

    /**
     * Held by reference from the param; it must be non-null when packRequest runs, because the
     * loop reads its size.
     */
    private final List<String> accids;

    public QChatAddMembersToServerRoleRequest(QChatAddMembersToServerRoleParam param) {
        serverId = param.getServerId();
        roleId = param.getRoleId();
        accids = param.getAccids();
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 73;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        // The reader expects the server id first, then the role id, then the JSON string; changing
        // the order of these writes changes how the body is read.
        packet.putLong(serverId);
        packet.putLong(roleId);
        JSONArray accidsParam = new JSONArray();
        for (int i = 0; i < accids.size(); i++) {
            String item = accids.get(i);
            try {
                // Each account goes to its own index, so a list of a and b becomes the string
                // ["a","b"], and an empty list gives []. If put throws, the stack trace is printed
                // and the loop moves on to the next index.
                accidsParam.put(i, item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String accidsJson = accidsParam.toString();
        packet.putString(accidsJson);
        NimLog.logLine("************ QChatAddMembersToServerRoleRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequest(getServiceId(), getCommandId(), "roleId = " + roleId);
        NimLog.logRequest(getServiceId(), getCommandId(), "accids = " + accidsJson);
        NimLog.logLine("************ QChatAddMembersToServerRoleRequest end ****************");
        return packet;
    }
}
