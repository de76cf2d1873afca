/*
 * Decodes three parts in fixed order: the thread's root message as one property, a talk meta
 * property with an int at tag 1 and a long at tag 2, and then a counted list of message
 * properties. Every message property, the root included, becomes a QChatMessage through
 * QChatMessageImpl.fromProperty. Once the list is read, threadInfo combines the two meta values
 * with the root message's server id and time. The getters return null until decode runs, and all
 * raw properties are logged when a packet header is attached.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatMessageThreadInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取子话题消息响应体
 */
@ResponseId(serviceId = 24, commandId = "101")
public class GetThreadMessagesResponse extends Response {

    /**
     * Root message of the thread, decoded from the first property.
     */
    private QChatMessage threadMessage;

    /**
     * Derived in decode from the talk meta and threadMessage, not read directly from the wire.
     */
    private QChatMessageThreadInfo threadInfo;

    private List<QChatMessage> messages;

    public QChatMessage getThreadMessage() {
        return threadMessage;
    }

    public QChatMessageThreadInfo getThreadInfo() {
        return threadInfo;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
        // Converted right away because its server id and time are needed for threadInfo.
        threadMessage = QChatMessageImpl.fromProperty(property);
        SparseValueMap talkMeta = VarIntCodec.readIntStringMap(unpack);
        // Both meta tags are read without has checks.
        int tagType = talkMeta.getInteger(1);
        long tagId = talkMeta.getLong(2);

        // Read only after both leading properties, because the Unpacker is consumed sequentially.
        int count = unpack.readInt();
        // Pre-sized from the count; a negative count makes the ArrayList constructor throw.
        messages = new ArrayList<>(count);
        List<SparseValueMap> messageProperties = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap messageProperty = VarIntCodec.readIntStringMap(unpack);
            messageProperties.add(messageProperty);
            messages.add(QChatMessageImpl.fromProperty(messageProperty));

        }
        // Uses only values read earlier; for example, tag values 1 and 42 and a root with server
        // id 900 and time T give QChatMessageThreadInfoImpl(1, 42, 900, T).
        threadInfo = new QChatMessageThreadInfoImpl(tagType, tagId, threadMessage.getMsgIdServer(), threadMessage.getTime());


        //打client日志用
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logSection("************ QChatGetThreadMessagesResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "thread", property);
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "QChatThreadTalkMetaTag", talkMeta);
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "messages", messageProperties);
            NimLog.logSection("************ QChatGetThreadMessagesResponse end ****************");
        }
        // Always null; results are read through the getters.
        return null;
    }



}
