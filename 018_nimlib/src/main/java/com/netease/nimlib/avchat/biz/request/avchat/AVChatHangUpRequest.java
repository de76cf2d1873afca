/*
 * Hangs up a call by packing only its channel id as a long, under service 9 and command 6; the id
 * is fixed at construction.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatHangUpRequest extends BaseRequest {
    private long channelId;


    public AVChatHangUpRequest(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putLong(channelId);
        return pack;
    }

    public byte getServiceId() {
        return 9;
    }

    public byte getCommandId() {
        return 6;
    }
}
