/*
 * Builds a request for the messages inside a thread. The constructor resolves the thread's root
 * message from the given message: it uses the message itself when it is a thread root, and
 * otherwise uses its thread reference. packRequest writes two properties in order, first the
 * thread identity (server, channel, sender, time, server message id and uuid) and then the query
 * options. Each option key is set only when that option is non-null. Both properties are logged
 * after they have been written.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQueryOption;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.param.QChatGetThreadMessagesParam;

/**
 * 拉取话题讨论的子消息
 */
public class QChatGetThreadMessagesRequest extends BaseRequest {

    private final long serverId;
    private final long channelId;
    private final String fromAccount;
    private final long time;
    private final long msgIdServer;
    private final String uuid;
    private final QChatMessageQueryOption queryOption;

    public QChatGetThreadMessagesRequest(QChatGetThreadMessagesParam param) {
        QChatMessage message = param.getMessage();
        serverId = message.getQChatServerId();
        channelId = message.getQChatChannelId();
        // A root message names itself as the thread. A reply stands in for its thread, so
        // requesting with a reply fetches the messages of its parent thread, not messages that
        // reply to the reply.
        if (message.isRootThread()) {
            fromAccount = message.getFromAccount();
            time = message.getTime();
            msgIdServer = message.getMsgIdServer();
            uuid = message.getUuid();
        } else {
            // For a non-root message the thread reference must be non-null, or the next line
            // throws NullPointerException.
            QChatMessageRefer messageRefer = message.getThreadRefer();
            fromAccount = messageRefer.getFromAccount();
            time = messageRefer.getTime();
            msgIdServer = messageRefer.getMsgIdServer();
            uuid = messageRefer.getUuid();
        }
        // The option object is stored without a check, but packRequest calls methods on it, so it
        // must not be null by the time the request is packed.
        queryOption = param.getMessageQueryOption();
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        NimLog.logMarker("************ QChatGetThreadMessagesRequest begin ****************");

        SparseValueMap threadPacket = new SparseValueMap();
        // Time and server message id use keys 7 and 14, the same keys
        // QChatGetMessageThreadInfosRequest uses for those two values.
        threadPacket.putLong(1, serverId);
        threadPacket.putLong(2, channelId);
        threadPacket.putString(3, fromAccount);
        threadPacket.putLong(7, time);
        threadPacket.putLong(14, msgIdServer);
        threadPacket.putString(13, uuid);
        writer.writeProperty(threadPacket);

        SparseValueMap queryOptionPacket = new SparseValueMap();
        // A single Long variable is reused for the from time (key 1), the to time (key 2) and the
        // excluded message id (key 3). Each one is checked for null before it is put into the map.
        Long value = queryOption.getFromTime();
        if (value != null) {
            queryOptionPacket.putLong(1, value.longValue());
        }
        value = queryOption.getToTime();
        if (value != null) {
            queryOptionPacket.putLong(2, value.longValue());
        }
        value = queryOption.getExcludeMessageId();
        if (value != null) {
            queryOptionPacket.putLong(3, value.longValue());
        }
        Integer integerValue = queryOption.getLimit();
        if (integerValue != null) {
            queryOptionPacket.putInt(4, integerValue.intValue());
        }
        Boolean booleanValue = queryOption.isReverse();
        // The Boolean is sent as an int, so true becomes 1 and false becomes 0; when it is null,
        // key 5 is left out.
        if (booleanValue != null) {
            queryOptionPacket.putInt(5, booleanValue ? 1 : 0);
        }
        writer.writeProperty(queryOptionPacket);

        NimLog.logRequest(getServiceId(), getCommandId(), "thread", threadPacket);
        NimLog.logRequest(getServiceId(), getCommandId(), "QChatQueryThreadMsgHistoryTag", queryOptionPacket);
        NimLog.logMarker("************ QChatGetThreadMessagesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 101;
    }
}
