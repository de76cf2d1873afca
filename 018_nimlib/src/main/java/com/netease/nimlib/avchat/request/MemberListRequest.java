package com.netease.nimlib.avchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.List;

public final class MemberListRequest extends Request {
    private List<String> members;
    private byte type;
    private long sessionId;

    public MemberListRequest(List<String> accounts, byte notifyType, long sessionId) {
        this.type = notifyType;
        this.members = accounts;
        this.sessionId = sessionId;
    }

    public final Pack buildPacket() {
        Pack pack = new Pack();
        pack.putByte(this.type);
        PackHelper.packList(pack, this.members);
        // The session id follows the variable-length list, so a decoder must consume the whole
        // list before reading it.
        pack.putLong(this.sessionId);
        return pack;
    }

    public final byte getServiceId() {
        return 9;
    }

    public final byte getCommandId() {
        return (byte) 3;
    }
}
