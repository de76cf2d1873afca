/*
 * Asks which of the given roles are on a channel's black or white list. packRequest builds a
 * property map from the param on each call. It holds the server and channel ids, the list type,
 * and the role ids packed into one JSON array string under key 4. It then writes and logs that
 * map.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteRolesParam;

import org.json.JSONArray;

/**
 * 查看频道内指定身份组的黑白名单
 */
public class QChatGetChannelBlackWhiteRolesRequest extends BaseRequest {

    private final QChatGetExistingChannelBlackWhiteRolesParam param;

    public QChatGetChannelBlackWhiteRolesRequest(QChatGetExistingChannelBlackWhiteRolesParam param) {
        this.param = param;
    }

    @Override
    public PackWriter packRequest() {

        SparseValueMap property = new SparseValueMap();
        property.putLong(1, param.getServerId());
        property.putLong(2, param.getChannelId());
        property.putInt(3, param.getType().getValue());

        JSONArray roleIds = new JSONArray();
        // Each role id is unboxed, so a null element throws NullPointerException. Ids 7 and 8
        // become the string [7,8], and an empty list becomes [].
        for (Long roleId : param.getRoleIds()) {
            roleIds.put(roleId.longValue());
        }
        property.putString(4, roleIds.toString());

        PackWriter writer = new PackWriter();
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGetChannelBlackWhiteRolesRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGetChannelBlackWhiteRolesRequest end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 58;
    }
}
