/*
 * Handles the reply to updating the user's own member info in a server (service 24, command 44).
 * handlePacket keeps the single property it reads and logs it with the result code when a header
 * is present. Callers decode the raw property from getProperty themselves.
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
 * 更新自己在服务器中的信息
 */
@ResponseID(service = 24, command = "44")
public class QChatUpdateMyMemberInfoHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the undecoded response body.
     */
    private Property property;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // Assigned before the header check, so the property is kept even when nothing is logged.
        property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateMyMemberInfoResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatUpdateMyMemberInfoResponse end" + " ****************");
        }

        return null;
    }

    public Property getProperty() {
        return property;
    }
}
