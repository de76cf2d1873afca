/*
 * Wraps one chat message as an outgoing request. The message is stored at construction, and
 * packRequest converts it through QChatMessageConverter into a tagged field map, writes that map
 * as the whole body and logs it under the service and command pair returned by the two getters.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * @description 发送消息
 */
public class QChatSendMessageRequest extends BaseRequest {

    private final QChatMessage message;

    public QChatSendMessageRequest(QChatMessage message) {
        this.message = message;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The cast requires the stored message to be a QChatMessageImpl; any other QChatMessage
        // implementation throws ClassCastException here, and a null message reaches the converter
        // as null.
        SparseValueMap messagePacket = QChatMessageConverter.toPacket((QChatMessageImpl) message);
        writer.put(messagePacket);
        NimLog.printLine("************ QChatSendMessageRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "message", messagePacket);
        NimLog.printLine("************ QChatSendMessageRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    public QChatMessage getMessage() {
        return message;
    }
}
