/*
 * Decodes a reply that is only a counted list of property records and keeps them unconverted as
 * the quoted messages, for callers to turn into models later. decode must run before
 * getQuoteMessages, which returns null until then. When a packet header is attached, the list is
 * also written to the client log.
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
 * 获取被引用消息响应
 */
@ResponseId(serviceId = 24, commandId = "103")
public class GetQuoteMessagesResponse extends Response {

    /**
     * Raw properties in wire order; no model conversion happens here.
     */
    private List<SparseValueMap> quoteMessages;

    public List<SparseValueMap> getQuoteMessages() {
        return quoteMessages;
    }

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        // The count pre-sizes the list; a negative count makes the ArrayList constructor throw and
        // decode fails.
        quoteMessages = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            quoteMessages.add(VarIntCodec.readIntStringMap(unpack));
        }

        //打client日志用
        PacketHeader header = getHeader();
        // Skipped without a header, because every log line is labelled with the header's service
        // and command ids.
        if (header != null) {
            NimLog.logSection("************ QChatGetQuoteMessagesResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "messageQuickCommentDetails", quoteMessages);
            NimLog.logSection("************ QChatGetQuoteMessagesResponse end ****************");
        }

        // Always null; the list is read through getQuoteMessages.
        return null;
    }
}
