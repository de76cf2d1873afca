/*
 * Decodes a reply for service 9, command 5 into a channel name, session id, type byte and boolean
 * flag.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * msgId: 9-5
 *
 * @desc channel member状态响应
 */
@ResponseId(service = 9, command = "5")
public class ChannelStateResponse extends Response {
    private String channelName;
    private byte type;
    private long sessionId;
    private boolean flag;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        // The reads go name, session id, type, flag, the same order in which ChannelJoinRequest
        // packs these fields. Reordering them would misparse the reply.
        channelName = packet.popString();
        sessionId = packet.popLong();
        type = packet.popByte();
        flag = packet.popBoolean();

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

    public boolean isFlag() {
        return flag;
    }
}
