/*
 * Decodes service 11 replies with command 4, 8 or 10, the same ids used by the accept/reject,
 * hang-up and control-command requests; no body is read.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 11, commandIds = {"10", "4", "8"})
public class BasicNotify extends Response {
    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        return null;
    }
}
