/*
 * Decodes the service 9, command 7 hang-up notification, giving the channel id, the account that
 * hung up and a timestamp.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 9, command = "7")
public class AVChatHangUpNotify extends Response {

    private String account;
    private long channelId;
    private long timetag;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // The body starts with the channel id, not the account, so this order differs from the
        // field list and must not be rearranged.
        channelId = unpack.popLong();
        account = unpack.popString();
        timetag = unpack.popLong();
        return null;
    }

    public String getAccount() {
        return account;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getTimetag() {
        return timetag;
    }
}
