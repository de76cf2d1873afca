/*
 * Packs a check of which accids in a channel already have member role settings. packRequest writes
 * the server ID and the channel ID as longs, then the accids as one JSON array string. It logs the
 * param under service 24 and command 79, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingAccidsOfMemberRolesParam;

import org.json.JSONArray;

/**
 * 【圈组】查询频道中已存在成员身份组的accid
 */
public class GetExistingAccidsOfMemberRolesRequest extends BaseRequest {

    private final QChatGetExistingAccidsOfMemberRolesParam param;

    public GetExistingAccidsOfMemberRolesRequest(QChatGetExistingAccidsOfMemberRolesParam param) {
        this.param = param;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // 服务器ID
        writer.putLong(param.getServerId());
        // channelID
        writer.putLong(param.getChannelId());
        // accid列表的JSON字符串
        JSONArray array = new JSONArray();
        // The accid list must be non-null for this loop; each entry becomes one JSON string
        // element, and the list order is kept.
        for (String accid : param.getAccids()) {
            array.put(accid);
        }
        writer.putString(array.toString());

        NimLog.logBanner("************ QChatGetExistingAccidsOfMemberRolesRequest begin ****************");
        // The log uses param.toString(), so what it shows depends on that method and not on the
        // bytes actually written.
        NimLog.logRequest(getServiceId(), getCommandId(), param.toString());
        NimLog.logBanner("************ QChatGetExistingAccidsOfMemberRolesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 79; // 0x4f
    }
}
