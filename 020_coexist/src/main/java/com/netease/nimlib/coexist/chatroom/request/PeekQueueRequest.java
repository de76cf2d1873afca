/*
 * Builds a request for the first queue element with an empty body; unlike PollQueueRequest it
 * sends no key, and packing only adds two divider log lines.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 查询队列里的首个元素
 *
 */
public class PeekQueueRequest extends BaseRequest {

    @Override
    public byte getCommandId() {
        return 0x17;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();

        NimLog.logDivider("************ PeekQueueRequest begin ****************");
        NimLog.logDivider("************ PeekQueueRequest end ****************");

        return packet;
    }
}
