package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.marshal.PacketWrapper;

/**
 * 出队请求
 */
public class PollQueueRequest extends BaseRequest {

    private String key;

    public PollQueueRequest(String key) {
        this.key = key;
    }

    @Override
    public byte getCommandType() {
        return 0x15;
    }

    /**
     * The body is just the key string, written unchanged from the constructor. Null or empty keys
     * are handled by whatever PacketWrapper.putString does.
     */
    @Override
    public PacketWrapper toPacket() {
        PacketWrapper packet = new PacketWrapper();
        packet.putString(key);

        NimLog.logDivider("************ PollQueueRequest begin ****************");
        NimLog.logField(getProtocolType(), getCommandType(), "key = " + key);
        NimLog.logDivider("************ PollQueueRequest end ****************");

        return packet;
    }
}
