/*
 * Packs a request for the last message of several channels. packRequest logs the property map
 * under service 24 and command 121 before writing it, then returns the writer that putProperty
 * yields.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】获取多个频道最后一条消息
 */
public class GetLastMessageOfChannelsRequest extends BaseRequest {
    private SparseValueMap property;

    public GetLastMessageOfChannelsRequest(SparseValueMap property) {
        this.property = property;
    }

    public PackWriter packRequest() {
        // Here the log lines come before packing, unlike the other requests, so the map is logged
        // even if writing it then fails.
        NimLog.logBanner("************ QChatGetLastMessageOfChannelsRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetLastMessageOfChannelsRequest end ****************");

        return new PackWriter().putProperty(property);
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 121; // 0x79
    }
}
