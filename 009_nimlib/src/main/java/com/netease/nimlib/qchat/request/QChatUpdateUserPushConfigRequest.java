/*
 * Wraps a push-configuration property map supplied by the caller in a packet sent as service 24,
 * command 106, logging the map before packing it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateUserPushConfigRequest extends BaseRequest {

    /**
     * Stored by reference, so the caller's edits before packRequest are included.
     */
    private SparseValueMap properties;

    public QChatUpdateUserPushConfigRequest(SparseValueMap properties) {
        this.properties = properties;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.log("************ QChatUpdateUserPushConfigRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateUserPushConfigRequest end ****************");
        // The returned pack holds only this map.
        return new PackWriter().putProperty(properties);
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 106;
    }
}
