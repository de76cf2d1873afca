/*
 * Handles the reply to updating the user's own member info in a server (service 24, command 44).
 * handlePacket keeps the single property it reads and logs it with the result code when a header
 * is present. Callers decode the raw property from getProperty themselves.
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
 * 更新自己在服务器中的信息
 */
@ResponseId(service = 24, command = "44")
public class QChatUpdateMyMemberInfoHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the undecoded response body.
     */
    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Assigned before the header check, so the property is kept even when nothing is logged.
        property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateMyMemberInfoResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateMyMemberInfoResponse end" + " ****************");
        }

        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
