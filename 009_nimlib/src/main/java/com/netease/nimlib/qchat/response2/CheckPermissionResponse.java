/*
 * Decodes the reply to a single permission check into one boolean. parseResponse reads the flag
 * straight from the unpacker with no property wrapper. It logs the result code and the flag when a
 * header is attached, and getHasPermission returns it.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.PacketLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.unpack.Unpacker;

@ResponseId(serviceId = 24, commandId = "82")
public class CheckPermissionResponse extends Response {

    private boolean hasPermission;

    @Override
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {
        // A single boolean is the whole body; it stays false if parseResponse is never called.
        hasPermission = unpacker.readBoolean();
        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatCheckPermissionResponse begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "hasPermission = " + hasPermission);
            PacketLog.logBanner("************ QChatCheckPermissionResponse end ****************");
        }

        return null;
    }

    public boolean getHasPermission() {
        return hasPermission;
    }
}
