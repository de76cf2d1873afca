/*
 * Sends the mark-read parameters as a single SparseValueMap body, written by putProperty and
 * logged between separator lines, using service id 24 and command id 17.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 设置消息已读请求
 */
public class QChatMarkMessagesReadRequest extends BaseRequest {

    /**
     * Held by reference and written in whatever state the caller left it when packRequest runs.
     */
    private SparseValueMap property;

    public QChatMarkMessagesReadRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatMarkMessagesReadRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatMarkMessagesReadRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }
}
