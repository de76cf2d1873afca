/*
 * Handles the reply to updating a channel category (service 24, command 111). handlePacket reads
 * one property and logs it with the result code when a header exists. It then turns the property
 * into a QChatChannelCategory through QChatChannelCategoryParser, which getCategory returns.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.PropertyReader;
import com.netease.nimlib.push.packet.codec.Unpack;
import com.netease.nimlib.push.packet.data.Property;
import com.netease.nimlib.qchat.model.QChatChannelCategoryParser;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

/**
 * 更新类目
 */
@ResponseID(service = 24, command = "111")
public class QChatUpdateChannelCategoryHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it is whatever QChatChannelCategoryParser.parse
     * returned.
     */
    private QChatChannelCategory category;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // Read before logging so the same property is both logged and parsed.
        Property property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateChannelCategoryResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatUpdateChannelCategoryResponse end" + " ****************");
        }

        // Runs after logging, so a parser exception still leaves the raw property in the log.
        category = QChatChannelCategoryParser.parse(property);

        return null;
    }

    public QChatChannelCategory getCategory() {
        return category;
    }
}
