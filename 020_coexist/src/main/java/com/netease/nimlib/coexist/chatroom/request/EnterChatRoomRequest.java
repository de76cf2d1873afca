package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * TYPE:2 the login to a chat room: the login fields (app key, account, room, token ...) and the
 * member fields (nick, avatar) the member enters with.
 */
public class EnterChatRoomRequest extends BaseRequest {

    private final SparseValueMap loginPacket;

    private final SparseValueMap memberPacket;

    public EnterChatRoomRequest(SparseValueMap loginPacket, SparseValueMap memberPacket) {
        this.loginPacket = loginPacket;
        this.memberPacket = memberPacket;
        setV2(true);
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.put(loginPacket == null ? new SparseValueMap() : loginPacket);
        writer.put(memberPacket == null ? new SparseValueMap() : memberPacket);
        return writer;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
