/*
 * Carries a callee's answer to an incoming call. It packs the account, channel id, call type byte,
 * accept flag and relay-server string, in that order. Getters expose every field except the relay
 * string.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatCalleeAckRequest extends BaseRequest {

    private String account;

    private long channelId;

    private boolean accept;

    private byte type;

    private String turnServerInfo;

    public AVChatCalleeAckRequest(String account, byte type, long channelId, boolean accept, String turnServerInfo) {
        this.account = account;
        this.type = type;
        this.channelId = channelId;
        this.accept = accept;
        this.turnServerInfo = turnServerInfo;
    }

    public String getAccount() {
        return account;
    }

    public byte getType() {
        return type;
    }

    public long getChannelId() {
        return channelId;
    }

    public boolean isAccept() {
        return accept;
    }

    /**
     * The field order on the wire comes from these calls, not from the constructor's argument
     * order, so reordering them changes the packet layout.
     */
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putString(account);
        pack.putLong(channelId);
        pack.putByte(type);
        pack.putBoolean(accept);
        pack.putString(turnServerInfo);
        return pack;
    }

    public byte getServiceId() {
        return 9;
    }

    public byte getCommandId() {
        return 4;
    }
}
