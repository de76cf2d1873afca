/*
 * Handles the reply to accepting a request to join a server. The body holds nothing this class
 * decodes, so parsing only logs the result code between begin and end banners.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 同意申请加入服务器
 */
@ResponseId(serviceId = 24, commandId = "40")
public class QChatAcceptServerApplyResponse extends Response {

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        PacketHeader header = getHeader();
        // Logging is skipped when no header is attached, since the service and command ids come
        // from it.
        if (header != null) {
            NimLog.printLine("************ QChatAcceptServerApplyResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.printLine("************ QChatAcceptServerApplyResponse end ****************");
        }

        return null;
    }
}
