/*
 * Removes members from a server role by writing serverId and roleId as longs, followed by the
 * accids list encoded as a JSON array string, under service id 24 and command id 74. The
 * constructor takes the three values from the param; packRequest redoes the JSON conversion each
 * time it runs.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveMembersFromServerRoleParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 移除服组成员身份组请求
 */
public class QChatRemoveMembersFromServerRoleRequest extends BaseRequest {

    private final long serverId;
    private final long roleId;
    private final List<String> accids;

    public QChatRemoveMembersFromServerRoleRequest(QChatRemoveMembersFromServerRoleParam param) {
        this.serverId = param.getServerId();
        this.roleId = param.getRoleId();
        // The list object itself is kept, so changes to it before packRequest are reflected in the
        // JSON.
        this.accids = param.getAccids();
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putLong(serverId);
        packetWriter.putLong(roleId);

        // 修改accids的数据类型
        JSONArray accidsJsonArray = new JSONArray();
        // Requires a non-null accids list, since size() is called on it directly; an empty list
        // yields the string [].
        for (int i = 0; i < accids.size(); i++) {
            String accid = accids.get(i);
            try {
                accidsJsonArray.put(i, accid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // For accids a and b this gives ["a","b"], sent as one string field after the two longs.
        String accidsStr = accidsJsonArray.toString();
        packetWriter.putString(accidsStr);

        NimLog.logSeparator("************ QChatRemoveMembersFromServerRoleRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequest(getServiceId(), getCommandId(), "roleId = " + roleId);
        NimLog.logRequest(getServiceId(), getCommandId(), "accids = " + accidsStr);
        NimLog.logSeparator("************ QChatRemoveMembersFromServerRoleRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 74;
    }
}
