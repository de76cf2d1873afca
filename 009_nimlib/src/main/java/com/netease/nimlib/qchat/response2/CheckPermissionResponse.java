/*
 * Decodes the reply to a single permission check into one boolean. parseResponse reads the flag
 * straight from the unpacker with no property wrapper. It logs the result code and the flag when a
 * header is attached, and getHasPermission returns it.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 24, commandId = "82")
public class CheckPermissionResponse extends Response {

    private boolean hasPermission;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        // A single boolean is the whole body; it stays false if parseResponse is never called.
        hasPermission = unpacker.readBoolean();
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatCheckPermissionResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logText(header.getServiceId(), header.getCommandId(), "hasPermission = " + hasPermission);
            NimLog.logBanner("************ QChatCheckPermissionResponse end ****************");
        }

        return null;
    }

    public boolean getHasPermission() {
        return hasPermission;
    }
}
