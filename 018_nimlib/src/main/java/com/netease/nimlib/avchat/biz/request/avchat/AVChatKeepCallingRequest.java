/*
 * Packs a keep-calling request for a list of accounts on a channel. The call type byte comes
 * first, then the accounts written as a collection by VarIntCodec, then the channel id.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

public class AVChatKeepCallingRequest extends BaseRequest {
    private List<String> accounts;

    private long channelId;

    private byte type;


    public AVChatKeepCallingRequest(List<String> accounts, byte type, long channelId) {
        this.type = type;
        this.accounts = accounts;
        this.channelId = channelId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putByte(type);
        // How a null or empty list is written is left to VarIntCodec.writeCollection.
        VarIntCodec.writeCollection(pack, accounts);
        pack.putLong(channelId);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
