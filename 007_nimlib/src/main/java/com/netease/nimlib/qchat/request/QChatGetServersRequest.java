/*
 * Builds a request for several servers by their ids. The ids are written as one collection.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.List;

/**
 * 获取服务器信息
 */
public class QChatGetServersRequest extends BaseRequest {

    private List<Long> serverIds;

    public QChatGetServersRequest(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // A null id list leaves the payload empty, while the log still prints null. An empty list
        // is written as an empty collection.
        if (serverIds != null) {
            VarIntCodec.writeCollection(writer, serverIds);
        }
        NimLog.logMarker("************ QChatGetServersRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        NimLog.logMarker("************ QChatGetServersRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 34;
    }
}
