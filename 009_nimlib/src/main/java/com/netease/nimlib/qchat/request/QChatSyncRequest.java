/*
 * Packs a property map supplied by the caller as a sync request. The enabled flag picks the route:
 * 27/10 when true, 24/19 when false.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 同步数据
 */

public class QChatSyncRequest extends BaseRequest {

    private final SparseValueMap properties;
    /**
     * Both getServiceId and getCommandId read this one final flag, so the returned pair always
     * comes from the same branch and never mixes values from the two.
     */
    private final boolean enabled;

    public QChatSyncRequest(SparseValueMap properties, boolean enabled) {
        this.properties = properties;
        this.enabled = enabled;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.log("************ QChatSyncRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatSyncRequest end ****************");
        // Logging happens before packing here, and the returned pack holds only this single map.
        return new PackWriter().putProperty(properties);
    }

    @Override
    public byte getServiceId() {
        if (enabled) {
            return (byte) 27;
        }

        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        if (enabled) {
            return (byte) 10;
        }

        return (byte) 19;
    }
}
