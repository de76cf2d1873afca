/*
 * Packs a member list request: the type byte, then the member accounts written by
 * PackHelper.packList, then the session id, under service 9, command 3.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.Request;
import com.netease.nimlib.push.packet.marshal.Pack;
import com.netease.nimlib.push.packet.marshal.PackHelper;

import java.util.List;

/**
 * 成员列表请求
 */
public class MemberListRequest extends Request {
    private byte type;

    private List<String> members;

    private long sessionId;

    public MemberListRequest(List<String> members, byte type, long sessionId) {
        this.type = type;
        this.members = members;
        this.sessionId = sessionId;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();

        packet.put(type);
        // The session id comes after the variable-length list, so the receiver reaches it only
        // after decoding the whole list.
        PackHelper.packList(packet, members);
        packet.put(sessionId);

        return packet;
    }

    @Override
    public byte getServiceType() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
