/*
 * Builds a request for thread information on a set of messages in one channel. packRequest writes
 * a channel-id property and then a collection of per-message properties that hold each message's
 * time (key 7) and server id (key 14). While it does so, it records each message's uuid under a
 * QChatMessageKey built from that same id and time, so getMessageUuids holds its entries only
 * after packRequest has run.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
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
     * Filled only inside packRequest; until then it is empty, and each further call to packRequest
     * puts the same entries again.
     */
    private Map<QChatMessageKey, String> messageUuids;

    public QChatGetMessageThreadInfosRequest(QChatGetMessageThreadInfosParam param) {
        this.param = param;
        messageUuids = new HashMap<>();
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        NimLog.logMarker("************ QChatGetMessageThreadInfosRequest begin ****************");

        // With a null param nothing is written and the payload stays empty.
        if (param != null) {
            SparseValueMap channelIdInfoPacket = new SparseValueMap();
            channelIdInfoPacket.putLong(1, param.getServerId());
            channelIdInfoPacket.putLong(2, param.getChannelId());
            writer.writeProperty(channelIdInfoPacket);
            NimLog.logRequest(getServiceId(), getCommandId(), "channelIdInfoProperty", channelIdInfoPacket);

            List<? extends QChatMessage> messageList = param.getMsgList();
            // A null message list skips the collection, but an empty list still writes an empty
            // collection, unlike the non-empty check used in QChatGetMessageHistoryByIdsRequest.
            if (messageList != null) {
                List<SparseValueMap> msgsProperty = new ArrayList<>(messageList.size());
                for (QChatMessage qChatMessage : messageList) {
                    SparseValueMap msgProperty = new SparseValueMap();
                    // A null message adds an empty map so that positions stay aligned with the
                    // input list, but it adds no uuid entry.
                    if (qChatMessage != null) {
                        long time = qChatMessage.getTime();
                        long msgId = qChatMessage.getMsgIdServer();
                        msgProperty.putLong(7, time);
                        msgProperty.putLong(14, msgId);
                        // The key uses the same msgId and time that were just written, so a reply
                        // entry carrying those two values can be matched back to the local uuid.
                        messageUuids.put(new QChatMessageKey(msgId, time), qChatMessage.getUuid());
                    }
                    msgsProperty.add(msgProperty);
                }
                VarIntCodec.writeCollection(writer, msgsProperty);
                NimLog.logRequest(getServiceId(), getCommandId(), "QChatMsgTags", msgsProperty);
            }
        }

        NimLog.logMarker("************ QChatGetMessageThreadInfosRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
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
