/*
 * Builds the property map for updating a role's permissions on a channel from a param object. The
 * constructor fills all four keys, converting the resource auths through QChatMessageConverter.
 * packRequest writes the map and then logs it between begin and end lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelRoleParam;

/**
 * 更新频道角色信息
 */
public class QChatUpdateChannelRoleRequest extends BaseRequest {
    private final SparseValueMap property;

    public QChatUpdateChannelRoleRequest(QChatUpdateChannelRoleParam param) {
        property = new SparseValueMap();
        // Keys 1 to 3 take the server id, role id and channel id exactly as the getters return
        // them.
        property.put(1, param.getServerId());
        property.put(2, param.getRoleId());
        property.put(3, param.getChannelId());
        // Key 4 holds the converted resource auths and is put with no null check, whatever
        // convertResourceAuths returns.
        property.put(4, QChatMessageConverter.convertResourceAuths(param.getResourceAuths()));
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 67;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatUpdateChannelRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatUpdateChannelRoleRequest end ****************");
        return packet;
    }
}
