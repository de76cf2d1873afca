package com.netease.nimlib.qchat.request;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅服务器请求
 */
public class QChatSubscribeServerRequest extends QChatSubscribeBaseRequest {

    private final List<Long> serverIds;

    public QChatSubscribeServerRequest(QChatSubscribeType type, QChatSubscribeOperateType operateType,
                                       List<Long> serverIds) {
        super(type.getValue(), operateType);
        this.serverIds = serverIds;
    }

    @NonNull
    @Override
    public PacketWriter buildPacket() {
        NimLog.printLine("************ QChatSubscribeServerRequest begin ****************");
        // The header has to be written first; the server list follows it.
        PacketWriter writer = super.buildPacket();
        // A null or empty list sends only the header.
        if (serverIds != null && serverIds.size() > 0) {
            List<MessagePacket> datLst = new ArrayList<>(serverIds.size());
            for (Long serverId : serverIds) {
                // A null id adds an empty packet instead of being dropped, so the list written
                // always has serverIds.size() entries.
                MessagePacket property = new MessagePacket();
                if (serverId != null) {
                    property.put(1, serverId);
                }
                datLst.add(property);
            }

            PacketUtils.putList(writer, datLst);
        }

        NimLog.logRequest(getServiceType(), getCommandType(), "serverIds", serverIds);
        NimLog.printLine("************ QChatSubscribeServerRequest end ****************");

        return writer;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }
}
