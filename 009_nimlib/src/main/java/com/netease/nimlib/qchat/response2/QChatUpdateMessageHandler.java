/*
 * Handles the reply to updating a message (service 24, command 25). handlePacket keeps the one
 * property it reads and logs it with the result code when a header exists. No decoding happens
 * here, so callers must interpret the raw property returned by getProperty.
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
 * 更新消息
 */
@ResponseId(service = 24, command = "25")
public class QChatUpdateMessageHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the response body as read.
     */
    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Stored directly in the field, so the value is kept whether or not a header allows
        // logging.
        property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateMessageResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateMessageResponse end" + " ****************");
        }

        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
