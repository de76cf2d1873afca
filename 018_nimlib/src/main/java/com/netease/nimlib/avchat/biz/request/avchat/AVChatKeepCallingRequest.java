package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.List;

/**
 * Sent as service 9 command 3.
 */
public class AVChatKeepCallingRequest extends Request {
    private List<String> accounts;

    private long channelId;

    private byte type;


    public AVChatKeepCallingRequest(List<String> accounts, byte type, long channelId) {
        this.type = type;
        this.accounts = accounts;
        this.channelId = channelId;
    }

    @Override
    public Pack packRequest() {
        // Layout is the type byte, then the account collection, then the channel id. This order
        // differs from the constructor's arguments.
        Pack pack = new Pack();
        pack.putByte(type);
        PackHelper.packCollection(pack, accounts);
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
