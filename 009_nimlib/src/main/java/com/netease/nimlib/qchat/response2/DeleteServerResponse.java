/*
 * Handles the reply to deleting a server without reading its body. parseResponse leaves the
 * unpacker as it is and logs only the result code when a header is attached. The class stores
 * nothing, so the result code carries the whole outcome.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 24, commandId = "32")
public class DeleteServerResponse extends Response {

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatDeleteServerResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logBanner("************ QChatDeleteServerResponse end ****************");
        }
        return null;
    }
}
