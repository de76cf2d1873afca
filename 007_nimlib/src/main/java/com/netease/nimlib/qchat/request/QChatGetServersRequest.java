package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.PacketUtils;
import com.netease.nimlib.push.packet.marshal.PacketWriter;

import java.util.List;

/**
 * 获取服务器信息
 */
public class QChatGetServersRequest extends BaseRequest {

    private List<Long> serverIds;

    public QChatGetServersRequest(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // A null list writes no body. The log line still runs and records null.
        if (serverIds != null) {
            PacketUtils.writeList(writer, serverIds);
        }
        NimLog.logMarker("************ QChatGetServersRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandId(), "serverIds", serverIds);
        NimLog.logMarker("************ QChatGetServersRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 34;
    }
}
