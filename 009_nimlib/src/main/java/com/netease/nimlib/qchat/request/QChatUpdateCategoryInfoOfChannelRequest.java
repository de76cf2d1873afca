/*
 * Wraps a property map prepared by the caller in a packet sent as service 24, command 60. The
 * class neither adds nor checks any fields.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateCategoryInfoOfChannelRequest extends BaseRequest {

    /**
     * Held by reference, so edits the caller makes before packRequest runs are included in the
     * packet.
     */
    private final SparseValueMap properties;

    public QChatUpdateCategoryInfoOfChannelRequest(SparseValueMap properties) {
        this.properties = properties;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        // Exactly one map is written, with no extra fields around it.
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateCategoryInfoOfChannelRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateCategoryInfoOfChannelRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 60;
    }
}
