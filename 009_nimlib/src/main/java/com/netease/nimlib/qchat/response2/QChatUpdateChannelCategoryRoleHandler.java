/*
 * Handles the reply to changing a role's permissions under a category (service 24, command 85).
 * handlePacket reads one property and logs it with the result code when a header is present. It
 * then builds a QChatChannelCategoryRole with QChatChannelCategoryRoleParser, which
 * getCategoryRole exposes.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.PropertyReader;
import com.netease.nimlib.push.packet.codec.Unpack;
import com.netease.nimlib.push.packet.data.Property;
import com.netease.nimlib.qchat.model.QChatChannelCategoryRoleParser;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

/**
 * 修改类目下身分组权限
 */
@ResponseID(service = 24, command = "85")
public class QChatUpdateChannelCategoryRoleHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the parser's result.
     */
    private QChatChannelCategoryRole categoryRole;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // One property is read and shared by the log lines and the parser, so it must be read
        // before either.
        Property property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateChannelCategoryRoleResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatUpdateChannelCategoryRoleResponse end" + " ****************");
        }

        // Parsing comes after logging, so the raw property is recorded even if the parser throws.
        categoryRole = QChatChannelCategoryRoleParser.parse(property);

        return null;
    }

    public QChatChannelCategoryRole getCategoryRole() {
        return categoryRole;
    }
}
