/*
 * Decodes a page of channel message history. The reply is a count followed by that many packed
 * properties, which are kept as raw records. The code and the records are logged only when a
 * header is attached. getMessageList returns the properties for callers to convert.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取圈组消息历史记录
 */
@ResponseId(service = 24, command = "16")
public class QChatGetMessageHistoryResponse extends Response {

    /**
     * Null before deserialize; then the raw records in arrival order.
     */
    private List<SparseValueMap> messageList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        // Pre-sized from the count, so a negative count throws before any record is read.
        messageList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            messageList.add(VarIntCodec.readIntStringMap(unpack));
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetMessageHistoryResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The same list that callers receive is logged.
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "messageList", messageList);
            NimLog.logLine("************ QChatGetMessageHistoryResponse end ****************");
        }

        return null;
    }

    public List<SparseValueMap> getMessageList() {
        return messageList;
    }
}
