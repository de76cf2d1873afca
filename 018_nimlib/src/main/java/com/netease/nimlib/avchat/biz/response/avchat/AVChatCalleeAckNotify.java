/*
 * Decodes the service 9, command 5 notification that reports a callee's answer, holding the callee
 * account, channel id, call type and whether the call was accepted.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 9, command = "5")
public class AVChatCalleeAckNotify extends Response {

    private String account;
    private byte type;
    private long channelId;
    private boolean accept;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // The wire order is account, channel id, type, then the boolean, which differs from the
        // field declaration order; keep the pops in this sequence.
        account = unpack.popString();
        channelId = unpack.popLong();
        type = unpack.popByte();
        accept = unpack.popBoolean();
        return null;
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

    /**
     * @return 接听时返回为true,拒绝时为false
     */
    public boolean isAccept() {
        return accept;
    }
}
