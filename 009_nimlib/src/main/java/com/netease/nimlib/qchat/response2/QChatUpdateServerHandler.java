/*
 * Handles the reply to updating a server (service 24, command 33). handlePacket stores the single
 * property it reads and logs it with the result code when a header is present. No decoding is done
 * here, so callers read the raw property through getProperty.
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
 * 更新服务器
 */
@ResponseID(service = 24, command = "33")
public class QChatUpdateServerHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the response body as read.
     */
    private Property property;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // Assigned directly to the field, so the property is kept whether or not a header allows
        // logging.
        property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateServerResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatUpdateServerResponse end" + " ****************");
        }

        return null;
    }

    public Property getProperty() {
        return property;
    }
}
