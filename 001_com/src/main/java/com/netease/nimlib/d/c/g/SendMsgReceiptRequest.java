package com.netease.nimlib.d.c.g;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A P2P read receipt this account sends (service 7, command 135, a number of this project's own):
 * field map 1 the session, 2 the time read up to. The answer is SendMsgReceiptResponse.
 */
public class SendMsgReceiptRequest extends BaseRequest {

    private final String sessionId;

    private final long time;

    public SendMsgReceiptRequest(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        property.putString(1, sessionId);
        property.putLong(2, time);
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return (byte) 135;
    }
}
