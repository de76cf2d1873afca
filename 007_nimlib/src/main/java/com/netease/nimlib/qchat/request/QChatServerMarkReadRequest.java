package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.List;

/**
 * @description 服务器标记已读
 */

public class QChatServerMarkReadRequest extends BaseRequest {

    private final List<Long> serverIds;

    /**
     * Kept by reference, so the list as it stands when buildPacket runs is what gets sent.
     */
    public QChatServerMarkReadRequest(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // A null list writes nothing and leaves the body empty; an empty list still goes through
        // putList.
        if (serverIds != null) {
            PacketUtils.putList(writer, serverIds);
        }

        NimLog.printLine("************ QChatServerMarkReadRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandType(), "serverIds", serverIds);
        NimLog.printLine("************ QChatServerMarkReadRequest end ****************");

        return writer;
    }

    public byte getServiceType() {
        return 25;
    }

    @Override
    public byte getCommandType() {
        return 5;
    }
}
