/*
 * Handles the reply to deleting a server role; the code reads nothing from its body. parseResponse
 * leaves the unpacker untouched and logs only the result code when a header is attached. The class
 * keeps no fields, so callers rely on the result code alone.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 24, commandId = "62")
public class DeleteServerRoleResponse extends Response {

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatDeleteServerRoleResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logBanner("************ QChatDeleteServerRoleResponse end ****************");
        }
        return null;
    }
}
