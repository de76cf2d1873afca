/*
 * Asks for room information by a single channel id. The constructor stores the id under tag 2 of a
 * Property, and packRequest wraps that Property in a Pack and logs it with service 18, command 15.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.biz.request.BaseRequest;

/**
 * 获取房间信息
 */
public class GetRoomInfoRequest extends BaseRequest {

    private com.netease.nimlib.push.packet.field.SparseValueMap content = null;

    public GetRoomInfoRequest(String channelId) {
        content = new com.netease.nimlib.push.packet.field.SparseValueMap();
        // Tag 2 here holds the channel id, whereas the close, leave, delay and control requests
        // put their room id under tag 3.
        content.put(2, channelId);
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        com.netease.nimlib.push.packet.stream.PackWriter packet = new com.netease.nimlib.push.packet.stream.PackWriter();
        packet.put(content);

        NimLog.logLine("************ V2GetRoomInfoRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLog.logLine("************ V2GetRoomInfoRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }
}
