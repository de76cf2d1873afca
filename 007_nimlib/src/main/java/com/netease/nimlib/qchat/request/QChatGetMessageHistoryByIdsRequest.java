package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.marshal.PacketUtils;
import com.netease.nimlib.push.packet.marshal.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryByIdsParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取频道消息
 */
public class QChatGetMessageHistoryByIdsRequest extends BaseRequest {

    private final QChatGetMessageHistoryByIdsParam param;

    public QChatGetMessageHistoryByIdsRequest(QChatGetMessageHistoryByIdsParam param) {
        this.param = param;
    }

    /**
     * Writes the channel property first, then the message ref list only when it is non-empty; a
     * null or empty list sends the channel property alone.
     */
    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        NimLog.logMarker("************ QChatGetMessageHistoryByIdsRequest begin ****************");

        MessagePacket channelIdPacket = new MessagePacket();
        // Both ids are unboxed, so a null server or channel id throws NullPointerException here.
        channelIdPacket.putLong(1, param.getServerId().longValue());
        channelIdPacket.putLong(2, param.getChannelId().longValue());
        writer.writeProperty(channelIdPacket);
        NimLog.logRequest(getServiceType(), getCommandId(), "QChatChannelIdInfoTag", channelIdPacket);

        List<QChatMessageRefer> messageReferList = param.getMessageReferList();
        if (messageReferList != null && messageReferList.size() > 0) {
            List<MessagePacket> messagePacketList = new ArrayList<>(messageReferList.size());
            MessagePacket msgPacket;
            for (QChatMessageRefer qChatSimpleMessageId : messageReferList) {
                msgPacket = new MessagePacket();
                // A null ref still adds an empty packet, so the written list keeps the input's
                // length and order.
                if (qChatSimpleMessageId != null) {
                    msgPacket.putLong(1, qChatSimpleMessageId.getMsgIdServer());
                    msgPacket.putLong(2, qChatSimpleMessageId.getTime());
                }
                messagePacketList.add(msgPacket);
            }
            PacketUtils.writeList(writer, messagePacketList);
            NimLog.logRequest(getServiceType(), getCommandId(), "QChatQueryHistoryMsgByIdsTags", messagePacketList);
        }
        NimLog.logMarker("************ QChatGetMessageHistoryByIdsRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 100;
    }
}
