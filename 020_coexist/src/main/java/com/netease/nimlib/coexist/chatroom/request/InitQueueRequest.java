package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.marshal.PacketWrapper;

/**
 * 初始化队列请求
 */
public class InitQueueRequest extends BaseRequest {

    private int count;

    public InitQueueRequest(int count) {
        this.count = count;
    }

    @Override
    public byte getCommandType() {
        return 0x19;
    }

    /**
     * The count is the packet's only field, written as one int; the log below labels it "size"
     * instead of "count".
     */
    @Override
    public PacketWrapper toPacket() {
        PacketWrapper packet = new PacketWrapper();
        packet.putInt(count);

        NimLog.logDivider("************ InitQueueRequest begin ****************");
        NimLog.logField(getProtocolType(), getCommandType(), "size = " + count);
        NimLog.logDivider("************ InitQueueRequest end ****************");

        return packet;
    }
}
