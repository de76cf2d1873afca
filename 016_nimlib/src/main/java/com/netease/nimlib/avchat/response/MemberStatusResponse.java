/*
 * Decodes a member status notification for service 9, command 12 into a uid, a timestamp, a type
 * byte, a boolean flag and a status byte.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * Channel 成员状态更新通知
 */
@ResponseId(service = 9, command = "12")
public class MemberStatusResponse extends Response {

    private long uid;
    private long timestamp;
    private byte type;
    private boolean flag;
    private byte status;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        // Reads are positional: two longs, a byte, a boolean, then a byte. Command 12 is also used
        // by ChannelDetailResponse, but under service 6, not 9.
        uid = packet.popLong();
        timestamp = packet.popLong();
        type = packet.popByte();
        flag = packet.popBoolean();
        status = packet.popByte();
        return null;
    }

    public long getUid() {
        return uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte getType() {
        return type;
    }

    public boolean isFlag() {
        return flag;
    }

    public byte getStatus() {
        return status;
    }
}
