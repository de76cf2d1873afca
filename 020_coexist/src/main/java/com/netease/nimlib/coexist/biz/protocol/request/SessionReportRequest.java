package com.netease.nimlib.coexist.biz.protocol.request;

import com.netease.nimlib.coexist.chatroom.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Tells the chat-room server the session a login opened: its id, the device and when it began
 * (1, 2, 3). No part names this request's command; it takes 99, which no other chat-room request
 * uses.
 */
public class SessionReportRequest extends BaseRequest {

    private final String sessionId;

    private final String deviceId;

    private final long createTime;

    public SessionReportRequest(String sessionId, String deviceId, long createTime) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.createTime = createTime;
        setV2(true);
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        property.put(1, sessionId);
        property.put(2, deviceId);
        property.put(3, createTime);
        PackWriter writer = new PackWriter();
        writer.put(property);
        return writer;
    }

    @Override
    public byte getCommandId() {
        return 99;
    }
}
