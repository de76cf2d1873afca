/*
 * Wraps a property map that the caller has already built and sends it as the request for a user's
 * push configuration. packRequest logs the map and then writes it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 获取用户消息推送配置
 */
public class QChatGetUserPushConfigsRequest extends BaseRequest {

    private SparseValueMap packet;

    public QChatGetUserPushConfigsRequest(SparseValueMap packet) {
        this.packet = packet;
    }

    public PackWriter packRequest() {
        NimLog.logMarker("************ QChatGetUserPushConfigsRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetUserPushConfigsRequest end ****************");
        // Unlike its neighbours, this request logs before it writes, and it returns the writer
        // produced by the chained writeProperty call.
        return new PackWriter().writeProperty(packet);
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 107;
    }
}
