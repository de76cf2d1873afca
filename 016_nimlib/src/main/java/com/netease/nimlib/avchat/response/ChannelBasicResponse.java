/*
 * Decodes a reply for service 9, command 9 into a channel name, a type byte and a session id, read
 * in exactly that order. parse returns null and the getters expose the values afterwards. Before
 * parse runs, the fields hold Java defaults.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * @desc 解析频道返回(channel name&type&sessionId)
 */
@ResponseId(service = 9, command = "9")
public class ChannelBasicResponse extends Response {
    private String channelName;
    private byte type;
    private long sessionId;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        channelName = packet.popString();
        type = packet.popByte();
        sessionId = packet.popLong();
        return null;
    }

    public String getChannelName() {
        return channelName;
    }

    public byte getType() {
        return type;
    }

    public long getSessionId() {
        return sessionId;
    }
}
