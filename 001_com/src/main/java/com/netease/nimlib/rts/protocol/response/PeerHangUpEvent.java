/*
 * Decodes the notice that the peer hung up: channel id, a timestamp and the peer's account, read
 * in that order. The handler uses the timestamp as the event key.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 11, commandIds = "9")
public class PeerHangUpEvent extends Response {
    private long channelId;
    private long timestamp;
    private String peerAccount;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        // Two longs come before the string; swapping the reads would misparse the account.
        channelId = reader.readLong();
        timestamp = reader.readLong();
        peerAccount = reader.readUtf8String();
        return null;
    }

    public String getPeerAccount() {
        return peerAccount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getChannelId() {
        return channelId;
    }
}
