/*
 * Packs a one-byte control command for a channel: the channel id as a long, then the command byte,
 * under service 9 and command 8.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatControlRequest extends BaseRequest {

    private long channelId;

    private byte controlCommand;

    public AVChatControlRequest(long channelId, byte controlCommand) {
        this.channelId = channelId;
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }

    public long getChannelId() {
        return channelId;
    }

    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putLong(channelId);
        // The byte is written as given, with no range check on controlCommand.
        pack.putByte(controlCommand);
        return pack;
    }

    public byte getServiceId() {
        return 9;
    }

    public byte getCommandId() {
        return 8;
    }
}
