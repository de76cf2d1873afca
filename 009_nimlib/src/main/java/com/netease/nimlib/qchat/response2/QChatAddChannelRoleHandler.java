/*
 * Handles the reply to adding a role (service 24, command 65). handlePacket reads one property and
 * logs it with the result code when a header exists. It then parses the property with
 * QChatChannelRoleParser, the same parser the update-role reply uses, and getChannelRole returns
 * the result.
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
 * 添加身份组
 */
@ResponseId(service = 24, command = "65")
public class QChatAddChannelRoleHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the parser's result.
     */
    private QChatChannelRole channelRole;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Read first so the same property feeds both the log lines and the parser.
        SparseValueMap property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatAddChannelRoleResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatAddChannelRoleResponse end" + " ****************");
        }

        // Runs after logging, so the raw property is already logged if the parser throws.
        channelRole = QChatChannelRoleImpl.fromProperty(property);

        return null;
    }

    public QChatChannelRole getChannelRole() {
        return channelRole;
    }
}
