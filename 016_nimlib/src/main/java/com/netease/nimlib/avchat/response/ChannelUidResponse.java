/*
 * Decodes a reply for service 9, command 7 into a uid, a channel name and a session id, read in
 * that order.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * @desc 设置成员uid
 */
@ResponseId(service = 9, command = "7")
public class ChannelUidResponse extends Response {
    private long uid;
    private String channelName;
    private long sessionId;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        // The uid long comes before the name string, and the reads must follow that order.
        uid = packet.popLong();
        channelName = packet.popString();
        sessionId = packet.popLong();
        return null;
    }

    public String getChannelName() {
        return channelName;
    }

    public long getUid() {
        return uid;
    }

    public long getSessionId() {
        return sessionId;
    }
}
