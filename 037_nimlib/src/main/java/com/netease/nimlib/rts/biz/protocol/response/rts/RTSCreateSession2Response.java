/*
 * Decodes the reply to RTSCreateSession2Request under "13" (CID_CREATE_SESSION2), whose body is a
 * single long kept as a millisecond time tag.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 11, command = "13")
public class RTSCreateSession2Response extends Response {
    private long timeTagMs;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        timeTagMs = unpack.popLong();
        return null;
    }

    public long getTimeTagMs() {
        return timeTagMs;
    }
}
