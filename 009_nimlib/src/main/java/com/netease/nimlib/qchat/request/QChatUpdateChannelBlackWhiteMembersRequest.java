/*
 * Turns a channel black/white-list member update into a five-field map: server id, channel id,
 * list type value, operation value, and the target accounts as a JSON array string under tag 5.
 * The map is built fresh on each packRequest call, from the parameter's values at that moment.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteMembersParam;

import org.json.JSONArray;

public class QChatUpdateChannelBlackWhiteMembersRequest extends BaseRequest {

    private final QChatUpdateChannelBlackWhiteMembersParam param;

    public QChatUpdateChannelBlackWhiteMembersRequest(QChatUpdateChannelBlackWhiteMembersParam param) {
        this.param = param;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap properties = new SparseValueMap();
        properties.put(1, this.param.getServerId());
        properties.put(2, this.param.getChannelId());
        // getType and getOperateType are dereferenced directly, so if either returns null a
        // NullPointerException is thrown before anything is packed.
        properties.put(3, this.param.getType().getValue());
        properties.put(4, this.param.getOperateType().getValue());
        // 使用JSONArray生成accIds列表
        JSONArray jsonArray = new JSONArray();
        // The accounts are sent as text, not as a list property. For ["a","b"], tag 5 holds the
        // string ["a","b"]. An empty list gives [], and a null list throws here.
        for (String accId : this.param.getToAccids()) {
            jsonArray.put(accId);
        }
        properties.put(5, jsonArray.toString());
        PackWriter request = new PackWriter();
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateChannelBlackWhiteMembersRequest begin ****************");
        // Logs the finished map, including the JSON string, under the request's service and
        // command ids.
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateChannelBlackWhiteMembersRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 56;
    }
}
