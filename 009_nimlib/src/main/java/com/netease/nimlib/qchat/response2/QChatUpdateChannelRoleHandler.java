/*
 * Handles the reply to updating a role (service 24, command 67). handlePacket reads one property
 * and logs it with the result code when a header exists. It then converts the property with
 * QChatChannelRoleParser, the same parser the add-role reply uses, and getChannelRole returns the
 * result.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatChannelRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

/**
 * 更新身份组
 */
@ResponseId(service = 24, command = "67")
public class QChatUpdateChannelRoleHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it is whatever QChatChannelRoleParser.parse
     * returned.
     */
    private QChatChannelRole channelRole;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Read up front so one property serves both the log and the parser.
        SparseValueMap property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateChannelRoleResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateChannelRoleResponse end" + " ****************");
        }

        // Runs after logging, so a parser exception still leaves the raw property logged.
        channelRole = QChatChannelRoleImpl.fromProperty(property);

        return null;
    }

    public QChatChannelRole getChannelRole() {
        return channelRole;
    }
}
