/*
 * Sends the push token and device id as a single map, sent as service 24, command 20. The tags are
 * 20 and 21 rather than starting at 1.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 同步推送信息
 */
public class QChatUpdatePushTokenRequest extends BaseRequest {
    private String token;
    private String deviceId;

    public QChatUpdatePushTokenRequest(String token, String deviceId) {
        this.token = token;
        this.deviceId = deviceId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        SparseValueMap properties = new SparseValueMap();
        // The strings go straight to Property.put without any null or empty check.
        properties.put(20, token);
        properties.put(21, deviceId);
        request.putProperty(properties);
        NimLog.log("************ QChatUpdatePushTokenRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdatePushTokenRequest end ****************");
        // The log includes the token value as it was packed.
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 20;
    }
}
