/*
 * Leaves a channel by sending its long id followed by one event-type byte, as service 9, command
 * 8; nothing else goes into the packet.
 */
package com.netease.nimlib.avchat.packet;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatLeaveRequest extends BaseRequest {

    private long channelId;
    private byte eventType;

    public AVChatLeaveRequest(long channelId, byte eventType) {
        this.channelId = channelId;
        this.eventType = eventType;
    }

    @Override
    public PackWriter toPacket() {
        PackWriter writer = new PackWriter();
        writer.writeLong(channelId);
        writer.writeByte(eventType);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
