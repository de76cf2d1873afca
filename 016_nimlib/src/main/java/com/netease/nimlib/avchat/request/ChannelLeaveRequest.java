/*
 * Packs a leave request whose only payload is the session id, one long, under service 9, command
 * 6. No channel name or other field is sent.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.Request;
import com.netease.nimlib.push.packet.marshal.Pack;

/**
 * 离开频道请求
 */
public class ChannelLeaveRequest extends Request {
    private long sessionId;

    public ChannelLeaveRequest(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        packet.put(sessionId);

        return packet;
    }

    @Override
    public byte getServiceType() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
