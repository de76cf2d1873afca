/*
 * Packs a query for the channel roles that already exist for given server role IDs. packRequest
 * writes the server ID and the channel ID as longs, then the role IDs as one JSON array string. It
 * logs the param under service 24 and command 78, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelRolesByServerRoleIdsParam;

import org.json.JSONArray;

/**
 * 【圈组】 根据服务器身份组id查询频道中已存在的身份组
 */
public class GetExistingChannelRolesByServerRoleIdsRequest extends BaseRequest {
    private final QChatGetExistingChannelRolesByServerRoleIdsParam param;

    public GetExistingChannelRolesByServerRoleIdsRequest(QChatGetExistingChannelRolesByServerRoleIdsParam param) {
        this.param = param;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.putLong(param.getServerId());
        writer.putLong(param.getChannelId());
        JSONArray array = new JSONArray();
        // The role ID list must be non-null. Each Long is unboxed, so a null element would throw
        // NullPointerException.
        for (Long serverRoleId : param.getRoleIds()) {
            // longValue puts JSON numbers, not strings, into the array: IDs 3 and 7 become [3,7].
            array.put(serverRoleId.longValue());
        }
        writer.putString(array.toString());

        NimLog.logBanner("************ QChatGetExistingChannelRolesByServerRoleIdsRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), param.toString());
        NimLog.logBanner("************ QChatGetExistingChannelRolesByServerRoleIdsRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 78; // 0x4e
    }
}
