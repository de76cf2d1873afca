/*
 * Handles the reply to updating a category member's role (service 24, command 89). handlePacket
 * reads one property and logs it with the result code when a header exists. It then hands the
 * property to QChatChannelCategoryMemberRoleParser, and the result is exposed through
 * getCategoryMemberRole.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatChannelCategoryMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryMemberRole;

/**
 * 更新类目成员身份组
 */
@ResponseId(service = 24, command = "89")
public class QChatUpdateChannelCategoryMemberRoleHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the parser's result.
     */
    private QChatChannelCategoryMemberRole categoryMemberRole;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Read first so one property serves both the log lines and the parser below.
        SparseValueMap property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryMemberRoleResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryMemberRoleResponse end" + " ****************");
        }

        // Parsing runs after logging, so the raw property is already logged if the parser throws.
        categoryMemberRole = QChatChannelCategoryMemberRoleImpl.fromProperty(property);

        return null;
    }

    public QChatChannelCategoryMemberRole getCategoryMemberRole() {
        return categoryMemberRole;
    }
}
