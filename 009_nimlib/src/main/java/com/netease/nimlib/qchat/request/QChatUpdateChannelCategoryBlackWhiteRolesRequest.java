/*
 * Wraps a property map prepared by the caller in a packet sent as service 24, command 113. The
 * class does no field handling of its own.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateChannelCategoryBlackWhiteRolesRequest extends BaseRequest {

    /**
     * Not copied; the packet reflects the map's contents at the moment packRequest runs.
     */
    private final SparseValueMap properties;

    public QChatUpdateChannelCategoryBlackWhiteRolesRequest(SparseValueMap properties) {
        this.properties = properties;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        // Writes the single map as the entire body, then logs it.
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateChannelCategoryBlackWhiteRolesRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateChannelCategoryBlackWhiteRolesRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 113;
    }
}
