/*
 * Decodes a callee's answer to a call: the channel id, the peer's account and whether the peer
 * agreed. The response handler turns these into an agree or reject event.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 被叫方对呼叫通知的响应
 */
@ResponseId(serviceId = 11, commandIds = "5")
public class CalleeAckEvent extends Response {
    private long channelId;
    private String peerAccount;
    private boolean agree;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        // Fields must be read in this wire order: long, then string, then boolean.
        channelId = reader.readLong();
        peerAccount = reader.readUtf8String();
        agree = reader.readBoolean();
        return null;
    }

    public String getPeerAccount() {
        return peerAccount;
    }

    public long getChannelId() {
        return channelId;
    }

    public boolean isAgree() {
        return agree;
    }
}
