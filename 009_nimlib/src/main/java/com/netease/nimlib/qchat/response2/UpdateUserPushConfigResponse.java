/*
 * Handles the reply to a user push-config update; the code reads nothing from its body.
 * parseResponse leaves the unpacker untouched, logs only the result code when a header is
 * attached, and returns null. Callers learn the outcome from the result code alone, since this
 * class stores no fields.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 24, commandId = "106")
public class UpdateUserPushConfigResponse extends Response {

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatUpdateUserPushConfigResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logBanner("************ QChatUpdateUserPushConfigResponse end ****************");
        }
        return null;
    }
}
