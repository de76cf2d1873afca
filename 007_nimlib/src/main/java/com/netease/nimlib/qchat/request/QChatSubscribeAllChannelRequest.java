package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;

import java.util.List;

public class QChatSubscribeAllChannelRequest extends BaseRequest {

    private final int type;
    private final List<Long> serverIds;

    /**
     * type is dereferenced here, so a null type fails at construction, not in buildPacket.
     */
    public QChatSubscribeAllChannelRequest(QChatSubscribeType type, List<Long> serverIds) {
        this.type = type.getValue();
        this.serverIds = serverIds;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // The type goes first as a bare int, ahead of the server list; this order is part of the
        // layout. With a null list only the type is sent.
        writer.put(type);
        if (serverIds != null) {
            PacketUtils.putList(writer, serverIds);
        }

        NimLog.printLine("************ QChatSubscribeAllChannelRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandType(), "type = " + type);
        NimLog.logRequest(getServiceType(), getCommandType(), "serverIds", serverIds);
        NimLog.printLine("************ QChatSubscribeAllChannelRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 25;
    }

    @Override
    public byte getCommandType() {
        return 7;
    }

    public int getType() {
        return type;
    }
}
