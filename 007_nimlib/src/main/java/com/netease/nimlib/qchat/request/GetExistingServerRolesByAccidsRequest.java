/*
 * Packs a query for the server roles that given accids already hold. packRequest writes the server
 * ID as a long, then all accids as one JSON array string. It logs the param under service 24 and
 * command 77, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingServerRolesByAccidsParam;

import org.json.JSONArray;

/**
 * 【圈组】 根据accid查询已存在的服务器身份组
 */
public class GetExistingServerRolesByAccidsRequest extends BaseRequest {
    private final QChatGetExistingServerRolesByAccidsParam param;

    public GetExistingServerRolesByAccidsRequest(QChatGetExistingServerRolesByAccidsParam param) {
        this.param = param;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // 服务器ID
        writer.putLong(param.getServerId());
        // accid列表的JSON字符串
        JSONArray array = new JSONArray();
        // getAccids must not be null for this loop. Each accid is kept in list order, and
        // duplicates are sent as they are.
        for (String accid : param.getAccids()) {
            array.put(accid);
        }
        writer.putString(array.toString());

        NimLog.logBanner("************ QChatGetExistingServerRolesByAccidsRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), param.toString());
        NimLog.logBanner("************ QChatGetExistingServerRolesByAccidsRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 77; // 0x4d
    }
}
