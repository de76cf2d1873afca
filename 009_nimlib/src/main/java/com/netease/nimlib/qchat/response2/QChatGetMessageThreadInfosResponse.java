/*
 * Decodes thread information for messages. It reads a count and then that many packed properties.
 * Four tagged fields are taken from each property and used to build a thread-info model. The raw
 * properties are kept for the log, which is written only when a packet header exists.
 * getThreadInfoList returns the models after deserialize.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatMessageThreadInfoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取消息的thread信息
 */
@ResponseId(service = 24, command = "108")
public class QChatGetMessageThreadInfosResponse extends Response {

    /**
     * Null until deserialize; then one thread-info model per record, in wire order.
     */
    private List<QChatMessageThreadInfoImpl> threadInfoList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        threadInfoList = new ArrayList<>();

        // Held only so the log shows the records exactly as received.
        List<SparseValueMap> messageThreadInfos = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            SparseValueMap messageThreadInfo = VarIntCodec.readIntStringMap(unpack);
            messageThreadInfos.add(messageThreadInfo);
            // Tags 1 to 4 hold the thread type, message id, thread root id and update time; a
            // model is built from these four fields only.
            int threadType = messageThreadInfo.getInteger(1);
            long messageId = messageThreadInfo.getLong(2);
            long threadRootId = messageThreadInfo.getLong(3);
            long updateTime = messageThreadInfo.getLong(4);

            // The constructor arguments follow the same tag order: 1, 2, 3 and then 4.
            QChatMessageThreadInfoImpl threadMessageInfo = new QChatMessageThreadInfoImpl(threadType, messageId, threadRootId, updateTime);
            // Each model is added in the same step as its raw record, so index i lines up across
            // both lists.
            threadInfoList.add(threadMessageInfo);
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetMessageThreadInfosResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "messageThreadInfos", messageThreadInfos);
            NimLog.logLine("************ QChatGetMessageThreadInfosResponse end ****************");
        }

        return null;
    }

    public List<QChatMessageThreadInfoImpl> getThreadInfoList() {
        return threadInfoList;
    }
}
