/*
 * Builds the body for adding a server role to a channel from a param object. The constructor
 * copies three ids into a property map up front, and packRequest writes that map and logs it
 * between begin and end lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelRoleParam;

/**
 * 为频道添加身份组请求
 */
public class QChatAddChannelRoleRequest extends BaseRequest {
    private final SparseValueMap property;

    public QChatAddChannelRoleRequest(QChatAddChannelRoleParam param) {
        property = new SparseValueMap();
        // Keys 1, 3 and 4 carry the server id, server role id and channel id. Each getter is
        // unboxed with longValue, so all three must be non-null or the constructor throws.
        property.put(1, param.getServerId().longValue());
        property.put(3, param.getServerRoleId().longValue());
        property.put(4, param.getChannelId().longValue());
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 65;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatAddChannelRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatAddChannelRoleRequest end ****************");
        return packet;
    }
}
