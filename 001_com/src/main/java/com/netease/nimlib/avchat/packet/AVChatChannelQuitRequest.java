/*
 * Asks to quit a channel named by a string; the packet holds only that name and goes out as
 * service 6, command 13, unlike the service 9 used by the other requests here.
 */
package com.netease.nimlib.avchat.packet;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatChannelQuitRequest extends BaseRequest {

    private String channelName;

    public AVChatChannelQuitRequest(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public PackWriter toPacket() {
        PackWriter writer = new PackWriter();
        writer.writeString(channelName);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
