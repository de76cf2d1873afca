/*
 * Wraps a property map built by the caller in a packet sent as service 24, command 115. No fields
 * are added, removed or checked in this class.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateChannelCategoryBlackWhiteMembersRequest extends BaseRequest {

    /**
     * Kept by reference, so the caller's later edits to the map, made before packRequest, are what
     * gets sent.
     */
    private final SparseValueMap properties;

    public QChatUpdateChannelCategoryBlackWhiteMembersRequest(SparseValueMap properties) {
        this.properties = properties;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        // The whole packet is this single map.
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateChannelCategoryBlackWhiteMembersRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateChannelCategoryBlackWhiteMembersRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 115;
    }
}
