/*
 * Asks to join a named channel, with a call type byte, a timestamp, an auto-record flag and an
 * extra string, sent as service 9, command 4.
 */
package com.netease.nimlib.avchat.packet;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatJoinRequest extends BaseRequest {

    private String channelName;
    private byte type;
    private long timestamp;
    private boolean autoRecord;
    private String extra;

    public AVChatJoinRequest(String channelName, byte type, long timestamp, boolean autoRecord, String extra) {
        this.channelName = channelName;
        this.type = type;
        this.timestamp = timestamp;
        this.autoRecord = autoRecord;
        this.extra = extra;
    }

    @Override
    public PackWriter toPacket() {
        PackWriter writer = new PackWriter();
        // Fields are written as name, timestamp, type, autoRecord, extra, which is not the
        // constructor's order; the reader expects this sequence.
        writer.writeString(channelName);
        writer.writeLong(timestamp);
        writer.writeByte(type);
        writer.writeBoolean(autoRecord);
        writer.writeString(extra);
        return writer;
    }


    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
