/*
 * Encodes a server delete as a single long, the server id, and logs it between two divider lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 删除服务器 RequestData
 */
public class QChatDeleteServerRequest extends BaseRequest {

    private long serverId;

    public QChatDeleteServerRequest(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The id is the whole body and carries no tag key.
        writer.writeLong(serverId);

        NimLog.logDivider("************ QChatDeleteServerRequest begin ****************");
        NimLog.logProtocol(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logDivider("************ QChatDeleteServerRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 32;
    }
}
