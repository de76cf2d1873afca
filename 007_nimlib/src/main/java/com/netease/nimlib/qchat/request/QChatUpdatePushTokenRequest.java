/*
 * Sends a push token and an extra string as one small property map. Both strings are stored by the
 * constructor, and the map is built only when packRequest runs; it is then written and logged
 * between begin and end lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 发送服务器推送token
 */
public class QChatUpdatePushTokenRequest extends BaseRequest {

    private String token;

    private String extra;

    public QChatUpdatePushTokenRequest(String token, String extra) {
        this.token = token;
        this.extra = extra;
    }

    @Override
    public byte getCommandId() {
        return 20;
    }

    public byte getServiceId() {
        return 24;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();

        // The map is rebuilt from the stored strings on every packRequest call. Key 20 holds the
        // token and key 21 holds the extra string.
        SparseValueMap property = new SparseValueMap();
        property.put(20, token);
        property.put(21, extra);
        packet.putProperty(property);
        NimLog.logLine("************ QChatUpdatePushTokenRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatUpdatePushTokenRequest end ****************");

        return packet;
    }
}
