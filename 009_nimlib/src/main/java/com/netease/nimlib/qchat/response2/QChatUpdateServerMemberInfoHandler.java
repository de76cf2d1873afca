/*
 * Handles the reply to updating a member's info in a server (service 24, command 45). handlePacket
 * keeps the one property it reads and logs it with the result code when a header exists. Callers
 * interpret the raw property through getProperty, since no model object is built here.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.PropertyReader;
import com.netease.nimlib.push.packet.codec.Unpack;
import com.netease.nimlib.push.packet.data.Property;

/**
 * 更新成员信息
 */
@ResponseID(service = 24, command = "45")
public class QChatUpdateServerMemberInfoHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the response body undecoded.
     */
    private Property property;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // Stored before the header check, so the value survives even when nothing is logged.
        property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateServerMemberInfoResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatUpdateServerMemberInfoResponse end" + " ****************");
        }

        return null;
    }

    public Property getProperty() {
        return property;
    }
}
