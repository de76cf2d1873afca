package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;

/**
 * Hangs up by channel id alone, as service 9 command 6.
 */
public class AVChatHangUpRequest extends Request {
    private long channelId;


    public AVChatHangUpRequest(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    public Pack packRequest() {
        Pack pack = new Pack();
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
