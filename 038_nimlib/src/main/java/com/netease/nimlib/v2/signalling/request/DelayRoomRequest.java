/*
 * Sends a room-delay request that carries only the room id. Unlike the other room requests here,
 * it keeps the raw roomId and builds its Property inside packRequest.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.v2.protocol.request.Request;

/**
 * 信令房间延时
 */
public class DelayRoomRequest extends Request {

    private String roomId;

    public DelayRoomRequest(String roomId){
        this.roomId = roomId;
    }

    @Override
    public com.netease.nimlib.push.packet.pack.Pack packRequest() {
        // A new Property is made on every call, so no Property instance is shared between Packs,
        // and the roomId goes under tag 3.
        com.netease.nimlib.push.packet.property.Property content = new com.netease.nimlib.push.packet.property.Property();
        content.put(3, roomId);

        com.netease.nimlib.push.packet.pack.Pack packet = new com.netease.nimlib.push.packet.pack.Pack();
        packet.put(content);

        NimLogger.logLine("************ V2DelayRoomRequest begin ****************");
        NimLogger.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLogger.logLine("************ V2DelayRoomRequest end ****************");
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
