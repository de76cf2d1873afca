/*
 * Decodes the service 9, command 12 notification acknowledging a call, giving the timestamp,
 * channel id, call type, whether it was accepted and the client type.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 9, command = "12")
public class AVChatOnlineAckNotify extends Response {

    private long timeTag;
    private long channelId;
    private byte callType;
    private boolean accept;
    private byte clientType;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // Reads follow the wire layout long, long, byte, boolean, byte; the two single-byte fields
        // sit on either side of the boolean, so their pops cannot be swapped.
        timeTag = unpack.popLong();
        channelId = unpack.popLong();
        callType = unpack.popByte();
        accept = unpack.popBoolean();
        clientType = unpack.popByte();
        return null;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public long getChannelId() {
        return channelId;
    }

    public byte getCallType() {
        return callType;
    }

    public boolean isAccept() {
        return accept;
    }

    public byte getClientType() {
        return clientType;
    }
}
