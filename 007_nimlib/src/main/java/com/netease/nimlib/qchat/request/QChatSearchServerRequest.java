/*
 * Sends a server search as a single SparseValueMap body built by the caller: putProperty writes
 * it, the same map is logged between separator lines, and service id 24 with command id 91
 * identify the request.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 服务器搜索
 */
public class QChatSearchServerRequest extends BaseRequest {

    /**
     * Kept by reference, so changes the caller makes before packRequest show up in the body.
     */
    private final SparseValueMap property;

    public QChatSearchServerRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatSearchServerRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatSearchServerRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 91;
    }
}
