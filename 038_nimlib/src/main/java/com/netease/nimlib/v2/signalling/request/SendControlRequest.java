/*
 * Sends a custom control message into a room. The constructor stores the room id, a command string
 * and an info string as tags 3, 11 and 20 of a Property, and packRequest wraps it in a Pack and
 * logs it under service 18, command 10.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.biz.request.BaseRequest;

/**
 * 自定义信息
 */
public class SendControlRequest extends BaseRequest {

    private com.netease.nimlib.push.packet.field.SparseValueMap content = null;

    public SendControlRequest(String roomId, String customCommand, String customInfo) {
        content = new com.netease.nimlib.push.packet.field.SparseValueMap();
        content.put(3, roomId);
        content.put(11, customCommand);
        // Tag 20 carries the free-form string here, as it does in the close-room and leave-room
        // requests.
        content.put(20, customInfo);
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        com.netease.nimlib.push.packet.stream.PackWriter packet = new com.netease.nimlib.push.packet.stream.PackWriter();
        packet.put(content);

        NimLog.logLine("************ V2SendControlRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLog.logLine("************ V2SendControlRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
