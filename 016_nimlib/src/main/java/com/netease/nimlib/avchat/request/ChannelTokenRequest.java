/*
 * Packs a token request for a channel: the channel name, then a Property whose key 1 carries the
 * flag as 1 or 0, then the token string. A separate isFinished marker is false at construction and
 * is set by markFinished. It lets callers track the request and is not sent.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.Request;
import com.netease.nimlib.push.packet.marshal.Pack;
import com.netease.nimlib.push.packet.model.Property;

/**
 * channel token/签名更新
 */
public class ChannelTokenRequest extends Request {
    private String channelName;
    private boolean flag;
    private boolean isFinished;
    private String token;

    public ChannelTokenRequest(String channelName, boolean flag, String token) {
        this.channelName = channelName;
        this.flag = flag;
        isFinished = false;
        this.token = token;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        packet.put(channelName);

        Property extrFields = new Property();
        // For example, flag true packs {1: 1} and false packs {1: 0}, so key 1 is always present.
        extrFields.put(1, flag ? 1 : 0);

        packet.put(extrFields);

        packet.put(token);

        return packet;
    }

    @Override
    public byte getServiceType() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }

    public void markFinished() {
        this.isFinished = true;
    }

    public boolean isFinished() {
        return isFinished;
    }
}
