package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Takes back a sent message (service 7, command 15): its session, sender, uuid and server id.
 */
public class RevokeMessageRequest extends BaseRequest {

    private final IMMessage message;

    public RevokeMessageRequest(IMMessage message) {
        this.message = message;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        property.putString(1, message.getSessionId());
        property.putString(2, message.getFromAccount());
        property.putString(3, message.getUuid());
        property.putLong(4, message.getServerId());
        property.putInt(5, message.getSessionType().getValue());
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }
}
