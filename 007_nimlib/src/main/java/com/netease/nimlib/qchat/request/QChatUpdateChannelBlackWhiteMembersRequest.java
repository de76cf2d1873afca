/*
 * Builds a five-tag map from the update param at pack time: server id, channel id, list type,
 * operation type, and the target accounts joined into one JSON array string. It then writes that
 * map as the body.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteMembersParam;

import org.json.JSONArray;

/**
 * 更新频道黑白名单成员请求
 */
public class QChatUpdateChannelBlackWhiteMembersRequest extends BaseRequest {

    private final QChatUpdateChannelBlackWhiteMembersParam param;

    public QChatUpdateChannelBlackWhiteMembersRequest(QChatUpdateChannelBlackWhiteMembersParam param) {
        this.param = param;
    }

    /**
     * Every read from param happens here, not in the constructor, so changes to the param before
     * packing are sent. type, operateType and the account list must be non-null.
     */
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        property.put(3, param.getType().getValue());
        property.put(4, param.getOperateType().getValue());
        JSONArray jsonArray = new JSONArray();
        // Accounts are appended in list order, for example ["u1","u2"]; an empty list gives "[]".
        for (String i : param.getToAccids()) {
            jsonArray.put(i);
        }
        property.put(5, jsonArray.toString());

        PackWriter writer = new PackWriter();
        writer.put(property);

        NimLog.printLine("************ QChatUpdateChannelBlackWhiteMembersRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        NimLog.printLine("************ QChatUpdateChannelBlackWhiteMembersRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 56;
    }
}
