/*
 * Packs a single channel name string into a request under service 6, command 13. Every other
 * request in this package uses service 9.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.Request;
import com.netease.nimlib.push.packet.marshal.Pack;

/**
 * @desc 频道名解析请求
 */
public class ChannelNameRequest extends Request {
    private String channelName;

    public ChannelNameRequest(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        packet.put(channelName);
        return packet;
    }

    @Override
    public byte getServiceType() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
