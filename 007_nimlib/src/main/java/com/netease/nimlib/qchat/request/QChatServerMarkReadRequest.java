/*
 * Sends a list of server ids as one request. packRequest writes the ids as a varint-coded
 * collection and logs them under a fixed service and command pair.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.List;

/**
 * @description 服务器标记已读
 */

public class QChatServerMarkReadRequest extends BaseRequest {

    private final List<Long> serverIds;

    public QChatServerMarkReadRequest(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // A null list leaves the body empty instead of writing a zero-length collection; the log
        // call below still receives the null list.
        if (serverIds != null) {
            VarIntCodec.writeCollection(writer, serverIds);
        }

        NimLog.printLine("************ QChatServerMarkReadRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        NimLog.printLine("************ QChatServerMarkReadRequest end ****************");

        return writer;
    }

    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
