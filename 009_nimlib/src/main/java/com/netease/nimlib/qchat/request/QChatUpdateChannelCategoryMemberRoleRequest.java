/*
 * Wraps a property map built by the caller in a packet sent as service 24, command 89. Nothing in
 * the map is added or checked here.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateChannelCategoryMemberRoleRequest extends BaseRequest {

    /**
     * Held by reference, so changes made to it before packing do appear in the packet.
     */
    private final SparseValueMap properties;

    public QChatUpdateChannelCategoryMemberRoleRequest(SparseValueMap properties) {
        this.properties = properties;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        // One map makes up the whole packet.
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateChannelCategoryMemberRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateChannelCategoryMemberRoleRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 89;
    }
}
