/*
 * Wraps a property map built by the caller in a packet sent as service 24, command 83. Nothing is
 * added or checked here.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatAddChannelCategoryRoleRequest extends BaseRequest {

    /**
     * Stored by reference with no copy, so anything the caller changes in the map before
     * packRequest runs ends up in the packet.
     */
    private final SparseValueMap properties;

    public QChatAddChannelCategoryRoleRequest(SparseValueMap properties) {
        this.properties = properties;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        // The map is packed before it is logged, so the log shows exactly what was written.
        request.putProperty(properties);
        NimLog.log("************ QChatAddChannelCategoryRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatAddChannelCategoryRoleRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 83;
    }
}
