/*
 * Sends an event-type byte, the member uids as a VarIntCodec collection, then a timestamp, as
 * service 9, command 3; the list is kept as given and written in that order.
 */
package com.netease.nimlib.avchat.packet;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

public class AVChatMembersRequest extends BaseRequest {

    private byte eventType;
    private List<String> memberUids;
    private long timestamp;

    public AVChatMembersRequest(List<String> list, byte eventType, long timestamp) {
        this.eventType = eventType;
        this.memberUids = list;
        this.timestamp = timestamp;
    }

    @Override
    public PackWriter toPacket() {

        PackWriter writer = new PackWriter();
        writer.writeByte(eventType);
        VarIntCodec.writeCollection(writer, memberUids);
        writer.writeLong(timestamp);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
