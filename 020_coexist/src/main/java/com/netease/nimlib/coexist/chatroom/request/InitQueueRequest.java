/*
 * Builds the body of a queue-initialisation request, which is a single int count logged between
 * divider lines.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 初始化队列请求
 */
public class InitQueueRequest extends BaseRequest {

    /**
     * Sent as given: the class does no range check, so a zero or negative count reaches the packet
     * unchanged.
     */
    private int count;

    public InitQueueRequest(int count) {
        this.count = count;
    }

    @Override
    public byte getCommandId() {
        return 0x19;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putInt(count);

        NimLog.logDivider("************ InitQueueRequest begin ****************");
        NimLog.logField(getServiceId(), getCommandId(), "size = " + count);
        NimLog.logDivider("************ InitQueueRequest end ****************");

        return packet;
    }
}
