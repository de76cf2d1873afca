/*
 * Builds a request to list every queue element; its body is empty, so only the service and command
 * ids carry meaning, and packing only writes two log dividers.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 查询所有Key-Value队列元素请求
 *
 */
public class ListQueueRequest extends BaseRequest {

    @Override
    public byte getCommandId() {
        return 0x16;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logDivider("************ ListQueueRequest begin ****************");
        NimLog.logDivider("************ ListQueueRequest end ****************");
        return new PackWriter();
    }
}
