/*
 * Builds a request for specific channel messages, each identified by its server message id and
 * time. packRequest first writes a channel-id property holding the server id and the channel id,
 * then writes a collection with one property per message reference. Each part is logged right
 * after it is written.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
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

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        NimLog.logMarker("************ QChatGetMessageHistoryByIdsRequest begin ****************");

        SparseValueMap channelIdPacket = new SparseValueMap();
        // The param must return non-null server and channel ids, because longValue() is called on
        // both of them.
        channelIdPacket.putLong(1, param.getServerId().longValue());
        channelIdPacket.putLong(2, param.getChannelId().longValue());
        writer.writeProperty(channelIdPacket);
        NimLog.logRequest(getServiceId(), getCommandId(), "QChatChannelIdInfoTag", channelIdPacket);

        List<QChatMessageRefer> messageReferList = param.getMessageReferList();
        // For a null or empty reference list the collection is not written at all, so the payload
        // then holds only the channel property.
        if (messageReferList != null && messageReferList.size() > 0) {
            List<SparseValueMap> messagePacketList = new ArrayList<>(messageReferList.size());
            SparseValueMap msgPacket;
            for (QChatMessageRefer qChatSimpleMessageId : messageReferList) {
                msgPacket = new SparseValueMap();
                // A null reference still adds an empty map, so the collection size always equals
                // the input size; for example, three references with a null in the middle produce
                // three maps, and the middle one has no keys.
                if (qChatSimpleMessageId != null) {
                    msgPacket.putLong(1, qChatSimpleMessageId.getMsgIdServer());
                    msgPacket.putLong(2, qChatSimpleMessageId.getTime());
                }
                messagePacketList.add(msgPacket);
            }
            VarIntCodec.writeCollection(writer, messagePacketList);
            NimLog.logRequest(getServiceId(), getCommandId(), "QChatQueryHistoryMsgByIdsTags", messagePacketList);
        }
        NimLog.logMarker("************ QChatGetMessageHistoryByIdsRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 100;
    }
}
