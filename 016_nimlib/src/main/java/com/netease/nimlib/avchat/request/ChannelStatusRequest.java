/*
 * Packs a status update for a session: the session id as a long followed by one status byte, under
 * service 9, command 8.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.Request;
import com.netease.nimlib.push.packet.marshal.Pack;

/**
 * Channel member 状态更新请求
 */
public class ChannelStatusRequest extends Request {
    private long sessionId;
    private byte status;

    public ChannelStatusRequest(long sessionId, byte status) {
        this.sessionId = sessionId;
        this.status = status;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        // The long must precede the byte, because the receiver reads them by position.
        packet.put(sessionId);
        packet.put(status);

        return packet;
    }

    @Override
    public byte getServiceType() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
