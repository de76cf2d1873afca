package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 出队请求
 */
public class PollQueueRequest extends BaseRequest {

    private String key;

    public PollQueueRequest(String key) {
        this.key = key;
    }

    @Override
    public byte getCommandId() {
        return 0x15;
    }

    /**
     * The body is just the key string, written unchanged from the constructor. Null or empty keys
     * are handled by whatever PackWriter.putString does.
     */
    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putString(key);

        NimLog.logDivider("************ PollQueueRequest begin ****************");
        NimLog.logField(getServiceId(), getCommandId(), "key = " + key);
        NimLog.logDivider("************ PollQueueRequest end ****************");

        return packet;
    }
}
