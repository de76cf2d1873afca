/*
 * Decodes the command 13 hang-up reply. Only the channel id is read, and it has no getter, so the
 * handler forwards the notify object itself.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 11, commandIds = "13")
public class HangUpNotify extends Response {
    private long channelId;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        channelId = reader.readLong();
        return null;
    }
}
