/*
 * Asks the server to cancel a channel, sending only its long id as service 9, command 6;
 * handleOfflineCall sends it for multi-user calls.
 */
package com.netease.nimlib.avchat.packet;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatCancelRequest extends BaseRequest {

    private long channelId;

    public AVChatCancelRequest(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public PackWriter toPacket() {
        PackWriter writer = new PackWriter();
        writer.writeLong(channelId);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
