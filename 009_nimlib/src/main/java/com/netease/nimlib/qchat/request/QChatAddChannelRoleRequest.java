/*
 * Builds the map for adding a server role to a channel once, in the constructor, from the
 * parameter's values at that moment: server id at tag 1, server role id at tag 3, channel id at
 * tag 4. The packet is sent as service 24, command 65.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelRoleParam;

public class QChatAddChannelRoleRequest extends BaseRequest {

    private final SparseValueMap properties;

    public QChatAddChannelRoleRequest(QChatAddChannelRoleParam param) {
        properties = new SparseValueMap();
        properties.put(1, param.getServerId());
        // Tag 2 is never set in this map, so the numbering jumps from 1 to 3.
        properties.put(3, param.getServerRoleId());
        properties.put(4, param.getChannelId());

    }

    @Override
    public PackWriter packRequest() {
        // packRequest only wraps the prebuilt map, so every call packs the same content.
        PackWriter request = new PackWriter();
        request.putProperty(properties);
        NimLog.log("************ QChatAddChannelRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatAddChannelRoleRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 65;
    }
}
