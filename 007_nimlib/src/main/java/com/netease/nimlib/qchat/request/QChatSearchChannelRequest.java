/*
 * Sends a channel search as a single caller-built SparseValueMap body: packRequest writes it with
 * putProperty, logs it between separator lines and returns the writer, tagged with service id 24
 * and command id 93.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 频道搜索请求
 */
public class QChatSearchChannelRequest extends BaseRequest {

    /**
     * Stored as passed, so the map is sent in whatever state it is in when packRequest runs.
     */
    private final SparseValueMap property;

    public QChatSearchChannelRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatSearchChannelRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatSearchChannelRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 93;
    }
}
