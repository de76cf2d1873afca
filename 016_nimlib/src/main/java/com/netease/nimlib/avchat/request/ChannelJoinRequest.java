/*
 * Packs a request to join a channel, writing the channel name, session id, type byte, boolean flag
 * and extra string in that order, under service 9, command 4.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.Request;
import com.netease.nimlib.push.packet.marshal.Pack;

/**
 * Channel加入请求
 */
public class ChannelJoinRequest extends Request {
    private String channelName;
    private byte type;
    private long sessionId;
    private boolean flag;
    private String extra;

    public ChannelJoinRequest(String channelName, byte type, long sessionId, boolean flag, String extra) {
        this.channelName = channelName;
        this.type = type;
        this.sessionId = sessionId;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        // The packet order differs from the constructor's argument order: the session id goes
        // before the type. The packet order is what the receiver reads.
        packet.put(channelName);
        packet.put(sessionId);
        packet.put(type);
        packet.put(flag);
        packet.put(extra);

        return packet;
    }

    @Override
    public byte getServiceType() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
