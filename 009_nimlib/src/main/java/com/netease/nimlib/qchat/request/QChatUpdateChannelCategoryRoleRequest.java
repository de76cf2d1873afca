/*
 * Wraps a property map built elsewhere in a packet sent as service 24, command 85. All field
 * choices are the caller's.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateChannelCategoryRoleRequest extends BaseRequest {

    /**
     * Stored without copying, so its contents when packRequest runs are what gets sent.
     */
    private final SparseValueMap properties;

    public QChatUpdateChannelCategoryRoleRequest(SparseValueMap properties) {
        this.properties = properties;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        // The packet holds only this map, and the map is logged after it is packed.
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateChannelCategoryRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateChannelCategoryRoleRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 85;
    }
}
