/*
 * Builds a body holding only serverId, written with putLong and logged between separator lines,
 * under service id 24 and command id 43.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 离开服组请求
 */
public class QChatLeaveServerRequest extends BaseRequest {

    /**
     * Set once in the constructor and not changed afterward, though it is not declared final.
     */
    private long serverId;

    public QChatLeaveServerRequest(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putLong(serverId);

        NimLog.logSeparator("************ QChatLeaveServerRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logSeparator("************ QChatLeaveServerRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 43;
    }
}
