package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.PacketUtils;
import com.netease.nimlib.push.packet.marshal.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.qchat.model.QChatMessageKey;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageThreadInfosParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取话题讨论信息
 */
public class QChatGetMessageThreadInfosRequest extends BaseRequest {

    private final QChatGetMessageThreadInfosParam param;

    /**
     * Keyed by server message id plus time, with the client uuid as value. It stays empty until
     * buildPacket runs, so read it only after building.
     */
    private Map<QChatMessageKey, String> messageUuids;

    public QChatGetMessageThreadInfosRequest(QChatGetMessageThreadInfosParam param) {
        this.param = param;
        messageUuids = new HashMap<>();
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        NimLog.logMarker("************ QChatGetMessageThreadInfosRequest begin ****************");

        // With a null param only the log markers run and nothing is written.
        if (param != null) {
            MessagePacket channelIdInfoPacket = new MessagePacket();
            channelIdInfoPacket.putLong(1, param.getServerId());
            channelIdInfoPacket.putLong(2, param.getChannelId());
            writer.writeProperty(channelIdInfoPacket);
            NimLog.logRequest(getServiceType(), getCommandId(), "channelIdInfoProperty", channelIdInfoPacket);

            List<QChatMessage> messageList = param.getMsgList();
            // Only a null list is skipped; an empty list is still written as an empty list.
            if (messageList != null) {
                List<MessagePacket> msgsProperty = new ArrayList<>(messageList.size());
                for (QChatMessage qChatMessage : messageList) {
                    MessagePacket msgProperty = new MessagePacket();
                    // A null message still adds an empty packet to keep the list aligned with the
                    // input, but adds no map entry.
                    if (qChatMessage != null) {
                        long time = qChatMessage.getTime();
                        long msgId = qChatMessage.getMsgIdServer();
                        // Tags 7 and 14 match the time and msgIdServer tags in the thread property
                        // of QChatGetThreadMessagesRequest.
                        msgProperty.putLong(7, time);
                        msgProperty.putLong(14, msgId);
                        // Two messages with the same id and time share one key, so only the last
                        // uuid is kept.
                        messageUuids.put(new QChatMessageKey(msgId, time), qChatMessage.getUuid());
                    }
                    msgsProperty.add(msgProperty);
                }
                PacketUtils.writeList(writer, msgsProperty);
                NimLog.logRequest(getServiceType(), getCommandId(), "QChatMsgTags", msgsProperty);
            }
        }

        NimLog.logMarker("************ QChatGetMessageThreadInfosRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 108;
    }

    public Map<QChatMessageKey, String> getMessageUuids() {
        return messageUuids;
    }
}
