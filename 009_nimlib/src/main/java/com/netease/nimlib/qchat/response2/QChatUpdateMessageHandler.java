/*
 * Handles the reply to updating a message (service 24, command 25). handlePacket keeps the one
 * property it reads and logs it with the result code when a header exists. No decoding happens
 * here, so callers must interpret the raw property returned by getProperty.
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
 * 更新消息
 */
@ResponseID(service = 24, command = "25")
public class QChatUpdateMessageHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the response body as read.
     */
    private Property property;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // Stored directly in the field, so the value is kept whether or not a header allows
        // logging.
        property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateMessageResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatUpdateMessageResponse end" + " ****************");
        }

        return null;
    }

    public Property getProperty() {
        return property;
    }
}
