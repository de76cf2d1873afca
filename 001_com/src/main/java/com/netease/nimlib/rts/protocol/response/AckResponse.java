/*
 * Decodes the generic acknowledgement reply registered for service 11, command 12.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

/**
 * 大多数请求的回执
 */
@ResponseId(serviceId = 11, commandIds = "12")
public class AckResponse extends Response {
    /**
     * Reads the int-to-string map only to move the reader past the body. The values are dropped
     * and null is returned.
     */
    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        //假读
        VarIntCodec.readIntStringMap(input);
        return null;
    }
}
