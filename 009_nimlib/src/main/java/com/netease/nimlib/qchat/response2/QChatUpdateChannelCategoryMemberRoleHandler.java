/*
 * Handles the reply to updating a category member's role (service 24, command 89). handlePacket
 * reads one property and logs it with the result code when a header exists. It then hands the
 * property to QChatChannelCategoryMemberRoleParser, and the result is exposed through
 * getCategoryMemberRole.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.PropertyReader;
import com.netease.nimlib.push.packet.codec.Unpack;
import com.netease.nimlib.push.packet.data.Property;
import com.netease.nimlib.qchat.model.QChatChannelCategoryMemberRoleParser;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryMemberRole;

/**
 * 更新类目成员身份组
 */
@ResponseID(service = 24, command = "89")
public class QChatUpdateChannelCategoryMemberRoleHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the parser's result.
     */
    private QChatChannelCategoryMemberRole categoryMemberRole;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // Read first so one property serves both the log lines and the parser below.
        Property property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateChannelCategoryMemberRoleResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatUpdateChannelCategoryMemberRoleResponse end" + " ****************");
        }

        // Parsing runs after logging, so the raw property is already logged if the parser throws.
        categoryMemberRole = QChatChannelCategoryMemberRoleParser.parse(property);

        return null;
    }

    public QChatChannelCategoryMemberRole getCategoryMemberRole() {
        return categoryMemberRole;
    }
}
