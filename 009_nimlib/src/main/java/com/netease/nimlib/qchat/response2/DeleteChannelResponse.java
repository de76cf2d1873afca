/*
 * Handles the reply to deleting a channel without reading its body. parseResponse leaves the
 * unpacker as it is and logs only the result code when a header is attached. The class keeps no
 * fields, so callers see just the result code.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 24, commandId = "49")
public class DeleteChannelResponse extends Response {

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatDeleteChannelResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logBanner("************ QChatDeleteChannelResponse end ****************");
        }
        return null;
    }
}
