package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.session.IMMessageImpl;

/**
 * Sends a message (service 7, command 1); the reply carries its server id and time.
 */
public class SendMessageRequest extends BaseRequest {

    private IMMessageImpl message;

    public SendMessageRequest(IMMessageImpl message) {
        this.message = message;
    }

    /**
     * For a message the sender sets later, through another service's command ids.
     */
    public SendMessageRequest() {
    }

    public void setMessage(IMMessageImpl message) {
        this.message = message;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeMarshallable(message.toProperty());
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    public IMMessageImpl getMessage() {
        return message;
    }
}
