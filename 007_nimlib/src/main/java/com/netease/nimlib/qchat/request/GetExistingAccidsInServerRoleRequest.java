/*
 * Packs a check of which accids already belong to a server role. packRequest writes the server ID
 * and the role ID as longs, followed by one string holding the accids as a JSON array. It logs the
 * whole param under service 24 and command 81, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingAccidsInServerRoleParam;

import org.json.JSONArray;

/**
 * 【圈组】查询服务器身份组中已存在的accid
 */
public class GetExistingAccidsInServerRoleRequest extends BaseRequest {

    private final QChatGetExistingAccidsInServerRoleParam param;

    public GetExistingAccidsInServerRoleRequest(QChatGetExistingAccidsInServerRoleParam param) {
        this.param = param;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // 服务器ID
        writer.putLong(param.getServerId());
        // 身份组ID
        writer.putLong(param.getRoleId());
        // accid列表的JSON字符串
        JSONArray array = new JSONArray();
        // getAccids must not return null, because the enhanced for loop would throw
        // NullPointerException. An empty list still writes the string "[]".
        for (String accid : param.getAccids()) {
            array.put(accid);
        }
        // Accids "a" and "b" are sent as the single string ["a","b"] rather than as separate
        // fields.
        writer.putString(array.toString());

        NimLog.logBanner("************ QChatGetExistingAccidsInServerRoleRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), param.toString());
        NimLog.logBanner("************ QChatGetExistingAccidsInServerRoleRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 81; // 0x51
    }
}
