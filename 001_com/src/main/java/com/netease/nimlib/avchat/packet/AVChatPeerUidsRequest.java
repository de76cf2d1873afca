package com.netease.nimlib.avchat.packet;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Sends an account string followed by a VarIntCodec collection of long uids, as service 9, command
 * 16; both fields are final and set only in the constructor.
 */
public class AVChatPeerUidsRequest extends BaseRequest {
    private final List<Long> uidList;

    private final String account;

    public AVChatPeerUidsRequest(String account, List<Long> uidList) {
        this.uidList = uidList;
        this.account = account;
    }

    @Override
    public PackWriter toPacket() {
        PackWriter writer = new PackWriter();
        writer.writeString(account);
        VarIntCodec.writeCollection(writer, uidList);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
