/*
 * Handles the reply to a user push-config update; the code reads nothing from its body.
 * parseResponse leaves the unpacker untouched, logs only the result code when a header is
 * attached, and returns null. Callers learn the outcome from the result code alone, since this
 * class stores no fields.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.PacketLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.unpack.Unpacker;

@ResponseId(serviceId = 24, commandId = "106")
public class UpdateUserPushConfigResponse extends Response {

    @Override
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatUpdateUserPushConfigResponse begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            PacketLog.logBanner("************ QChatUpdateUserPushConfigResponse end ****************");
        }
        return null;
    }
}
