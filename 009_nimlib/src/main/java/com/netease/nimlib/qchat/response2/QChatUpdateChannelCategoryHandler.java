/*
 * Handles the reply to updating a channel category (service 24, command 111). handlePacket reads
 * one property and logs it with the result code when a header exists. It then turns the property
 * into a QChatChannelCategory through QChatChannelCategoryParser, which getCategory returns.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatChannelCategoryImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

/**
 * 更新类目
 */
@ResponseId(service = 24, command = "111")
public class QChatUpdateChannelCategoryHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it is whatever QChatChannelCategoryParser.parse
     * returned.
     */
    private QChatChannelCategory category;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Read before logging so the same property is both logged and parsed.
        SparseValueMap property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryResponse end" + " ****************");
        }

        // Runs after logging, so a parser exception still leaves the raw property in the log.
        category = QChatChannelCategoryImpl.fromProperty(property);

        return null;
    }

    public QChatChannelCategory getCategory() {
        return category;
    }
}
