/*
 * Handles the reply to updating a member's role (service 24, command 71). handlePacket reads one
 * property and logs it with the result code when a header is present. It then builds a
 * QChatMemberRole with QChatMemberRoleParser, which getMemberRole exposes.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

/**
 * 更新成员身份组
 */
@ResponseId(service = 24, command = "71")
public class QChatUpdateMemberRoleHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the parser's result.
     */
    private QChatMemberRole memberRole;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // The single property is read before logging so both the log and the parser see it.
        SparseValueMap property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateMemberRoleResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateMemberRoleResponse end" + " ****************");
        }

        // Parsing follows logging, so the raw property is logged even if the parser throws.
        memberRole = QChatMemberRoleImpl.fromProperty(property);

        return null;
    }

    public QChatMemberRole getMemberRole() {
        return memberRole;
    }
}
