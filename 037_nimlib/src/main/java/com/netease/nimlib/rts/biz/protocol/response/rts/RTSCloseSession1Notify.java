/*
 * Decodes the notice, under command "9" (CID_NOTIFY_CLOSE_SESSION1), that an account closed a
 * channel. The body is read strictly as time tag, channel id and then account, and each value is
 * kept for the getters.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 11, command = "9")
public class RTSCloseSession1Notify extends Response {
    private long timeTag;
    private long channelId;
    private String account;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        timeTag = unpack.popLong();
        channelId = unpack.popLong();
        account = unpack.popString();
        return null;
    }

    public String getAccount() {
        return account;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getTimeTag() {
        return this.timeTag;
    }
}
