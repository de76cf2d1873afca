/*
 * Handles the reply to adding a role (service 24, command 65). handlePacket reads one property and
 * logs it with the result code when a header exists. It then parses the property with
 * QChatChannelRoleParser, the same parser the update-role reply uses, and getChannelRole returns
 * the result.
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
 * 添加身份组
 */
@ResponseID(service = 24, command = "65")
public class QChatAddChannelRoleHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the parser's result.
     */
    private QChatChannelRole channelRole;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // Read first so the same property feeds both the log lines and the parser.
        Property property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatAddChannelRoleResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatAddChannelRoleResponse end" + " ****************");
        }

        // Runs after logging, so the raw property is already logged if the parser throws.
        channelRole = QChatChannelRoleParser.parse(property);

        return null;
    }

    public QChatChannelRole getChannelRole() {
        return channelRole;
    }
}
