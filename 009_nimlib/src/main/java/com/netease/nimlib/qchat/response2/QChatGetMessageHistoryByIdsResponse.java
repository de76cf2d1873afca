/*
 * Decodes a batch of history messages requested by id. It reads a count and then that many packed
 * properties and keeps them unconverted. When a packet header exists, the result code and the
 * records are logged. Callers take the raw properties from getMessageList and convert them.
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
 * 按消息id列表获取历史消息
 */
@ResponseId(service = 24, command = "100")
public class QChatGetMessageHistoryByIdsResponse extends Response {

    /**
     * Null until deserialize; then the raw message records, in wire order.
     */
    private List<SparseValueMap> messageList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        // Capacity comes from the wire count, so a negative value throws here.
        messageList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            messageList.add(VarIntCodec.readIntStringMap(unpack));
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetMessageHistoryByIdsResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The logged list is the same instance that callers get back.
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "messageList", messageList);
            NimLog.logLine("************ QChatGetMessageHistoryByIdsResponse end ****************");
        }

        return null;
    }

    public List<SparseValueMap> getMessageList() {
        return messageList;
    }
}
