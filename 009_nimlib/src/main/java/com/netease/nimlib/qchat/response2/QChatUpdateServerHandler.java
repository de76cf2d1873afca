/*
 * Handles the reply to updating a server (service 24, command 33). handlePacket stores the single
 * property it reads and logs it with the result code when a header is present. No decoding is done
 * here, so callers read the raw property through getProperty.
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
 * 更新服务器
 */
@ResponseId(service = 24, command = "33")
public class QChatUpdateServerHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the response body as read.
     */
    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Assigned directly to the field, so the property is kept whether or not a header allows
        // logging.
        property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateServerResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateServerResponse end" + " ****************");
        }

        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
