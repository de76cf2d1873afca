/*
 * Handles the reply to updating a member's info in a server (service 24, command 45). handlePacket
 * keeps the one property it reads and logs it with the result code when a header exists. Callers
 * interpret the raw property through getProperty, since no model object is built here.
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
 * 更新成员信息
 */
@ResponseId(service = 24, command = "45")
public class QChatUpdateServerMemberInfoHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the response body undecoded.
     */
    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Stored before the header check, so the value survives even when nothing is logged.
        property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateServerMemberInfoResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateServerMemberInfoResponse end" + " ****************");
        }

        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
