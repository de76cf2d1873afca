/*
 * Passes a caller-built query map through unchanged. The request keeps the caller's map, so edits
 * made before packing are sent.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A page of a channel's messages that mention the account (service 24, command 127), with the
 * query QChatMessageConverter builds.
 */
public class QChatGetMentionedMeMessagesRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatGetMentionedMeMessagesRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // 127 is the largest value a Java byte holds, so this command id just fits without
        // wrapping to a negative number.
        return 127;
    }
}
