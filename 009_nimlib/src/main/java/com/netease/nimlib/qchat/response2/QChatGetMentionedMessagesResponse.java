/*
 * Decodes the list of messages that mention the current user. It extends QChatPagedResponse and lets the
 * base class handle the reader before the message count is read. Each of the count properties is
 * converted into a message model, and the raw form is kept for logging. The code and raw records
 * are logged when a packet header exists. getMessageList returns the models.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取@我的消息列表
 */
@ResponseId(service = 24, command = "127")
public class QChatGetMentionedMessagesResponse extends QChatPagedResponse {

    /**
     * Null until deserialize; then one message per record, in wire order.
     */
    private List<QChatMessage> messageList;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // This call must come first on the same reader, because the count read next is taken from
        // wherever the base class leaves the reader.
        super.unpackBody(unpack);
        int count = unpack.readInt();

        // The raw properties are kept only for the log.
        List<SparseValueMap> msgList = new ArrayList<>();

        messageList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            msgList.add(property);

            //这里要把property转为QChatMessage
            QChatMessageImpl message = QChatMessageImpl.fromProperty(property);
            // The same property is converted and also stored raw, so index i matches across both
            // lists.
            messageList.add(message);
        }

        PacketHeader packetInfo = getHeader();

        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetMentionedMessagesResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "msgList", msgList);
            NimLog.logLine("************ QChatGetMentionedMessagesResponse end ****************");
        }

        return null;
    }

    public List<QChatMessage> getMessageList() {
        return messageList;
    }
}
