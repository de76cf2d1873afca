/*
 * Packs serverId followed by the accids collection, in that order, and logs both under service id
 * 24 and command id 42; the constructor keeps the caller's list without copying it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.List;

/**
 * 踢服组成员请求
 */
public class QChatKickServerMembersRequest extends BaseRequest {

    private final long serverId;
    /**
     * The same list object the caller passed, so its contents are read when packRequest runs, not
     * at construction.
     */
    private final List<String> accids;

    public QChatKickServerMembersRequest(long serverId, List<String> accids) {
        this.serverId = serverId;
        this.accids = accids;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putLong(serverId);
        // With a null list the body holds serverId alone, while the log call below still receives
        // the null value.
        if (accids != null) {
            VarIntCodec.writeCollection(packetWriter, accids);
        }

        NimLog.logSeparator("************ QChatKickServerMembersRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestValue(getServiceId(), getCommandId(), "accids", accids);
        NimLog.logSeparator("************ QChatKickServerMembersRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 42;
    }
}
