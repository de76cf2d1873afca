/*
 * Handles the reply to updating a role (service 24, command 67). handlePacket reads one property
 * and logs it with the result code when a header exists. It then converts the property with
 * QChatChannelRoleParser, the same parser the add-role reply uses, and getChannelRole returns the
 * result.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.PropertyReader;
import com.netease.nimlib.push.packet.codec.Unpack;
import com.netease.nimlib.push.packet.data.Property;
import com.netease.nimlib.qchat.model.QChatChannelRoleParser;
import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

/**
 * 更新身份组
 */
@ResponseID(service = 24, command = "67")
public class QChatUpdateChannelRoleHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it is whatever QChatChannelRoleParser.parse
     * returned.
     */
    private QChatChannelRole channelRole;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // Read up front so one property serves both the log and the parser.
        Property property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateChannelRoleResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatUpdateChannelRoleResponse end" + " ****************");
        }

        // Runs after logging, so a parser exception still leaves the raw property logged.
        channelRole = QChatChannelRoleParser.parse(property);

        return null;
    }

    public QChatChannelRole getChannelRole() {
        return channelRole;
    }
}
