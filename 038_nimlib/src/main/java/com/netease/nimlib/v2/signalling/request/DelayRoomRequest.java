/*
 * Sends a room-delay request that carries only the room id. Unlike the other room requests here,
 * it keeps the raw roomId and builds its Property inside packRequest.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.biz.request.BaseRequest;

/**
 * 信令房间延时
 */
public class DelayRoomRequest extends BaseRequest {

    private String roomId;

    public DelayRoomRequest(String roomId){
        this.roomId = roomId;
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        // A new Property is made on every call, so no Property instance is shared between Packs,
        // and the roomId goes under tag 3.
        com.netease.nimlib.push.packet.field.SparseValueMap content = new com.netease.nimlib.push.packet.field.SparseValueMap();
        content.put(3, roomId);

        com.netease.nimlib.push.packet.stream.PackWriter packet = new com.netease.nimlib.push.packet.stream.PackWriter();
        packet.put(content);

        NimLog.logLine("************ V2DelayRoomRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLog.logLine("************ V2DelayRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
