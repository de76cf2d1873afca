/*
 * Handles the reply to modifying a channel (service 24, command 50). handlePacket stores the
 * single property it reads and logs it with the result code when a header exists. No model object
 * is built here, so callers read and interpret the raw property through getProperty.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 修改频道
 */
@ResponseId(service = 24, command = "50")
public class QChatUpdateChannelHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the response body undecoded.
     */
    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Assigned straight to the field, so the value is kept even when no header is present and
        // nothing is logged.
        property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateChannelResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateChannelResponse end" + " ****************");
        }

        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
