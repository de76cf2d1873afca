/*
 * Decodes the notice that an account accepted or declined a call, under command "5"
 * (CID_NOTIFY_RESPONSE). unpackBody reads channel id, account and accept flag in that order, which
 * differs from the field declaration order, and the getters expose them.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 11, command = "5")
public class RTSAckSession1Notify extends Response {
    private String account;
    private long channelId;
    private boolean accept;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        channelId = unpack.popLong();
        account = unpack.popString();
        accept = unpack.popBoolean();
        return null;
    }

    public String getAccount() {
        return account;
    }

    public long getChannelId() {
        return channelId;
    }

    public boolean isAccept() {
        return accept;
    }
}
