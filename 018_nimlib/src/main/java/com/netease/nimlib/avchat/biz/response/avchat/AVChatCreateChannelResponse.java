/*
 * Decodes the service 9, command 13 reply to creating a channel, whose body yields a single
 * millisecond timestamp read by unpackBody and returned by getTimeTagMs.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 9, command = "13")
public class AVChatCreateChannelResponse extends Response {
    private long timeTagMs;
    private long channelId;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // Only one long is read from the body; any further bytes in the packet are left unread.
        timeTagMs = unpack.popLong();
        return null;
    }

    public long getTimeTagMs() {
        return timeTagMs;
    }

    public long getChannelId() {
        return channelId;
    }
}
