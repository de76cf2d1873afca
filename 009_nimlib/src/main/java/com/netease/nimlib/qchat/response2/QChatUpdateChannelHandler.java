/*
 * Handles the reply to modifying a channel (service 24, command 50). handlePacket stores the
 * single property it reads and logs it with the result code when a header exists. No model object
 * is built here, so callers read and interpret the raw property through getProperty.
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
 * 修改频道
 */
@ResponseID(service = 24, command = "50")
public class QChatUpdateChannelHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the response body undecoded.
     */
    private Property property;

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        // Assigned straight to the field, so the value is kept even when no header is present and
        // nothing is logged.
        property = PropertyReader.read(res);

        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateChannelResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            ProtocolLog.logLine("************ " + "QChatUpdateChannelResponse end" + " ****************");
        }

        return null;
    }

    public Property getProperty() {
        return property;
    }
}
