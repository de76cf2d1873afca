/*
 * Wraps a property map prepared by the caller in a packet sent as service 24, command 113. The
 * class does no field handling of its own.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.Property;

public class QChatUpdateChannelCategoryBlackWhiteRolesRequest extends BaseRequest {

    /**
     * Not copied; the packet reflects the map's contents at the moment packRequest runs.
     */
    private final Property properties;

    public QChatUpdateChannelCategoryBlackWhiteRolesRequest(Property properties) {
        this.properties = properties;
    }

    @Override
    public Pack packRequest() {
        Pack request = new Pack();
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
