/*
 * Handles replies with no body: "10", "4" and "8" are decimal for CID_CTRL, CID_RESPONSE_SESSION1
 * and CID_CLOSE_SESSION1, so unpackBody reads nothing.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 11, command = {"10", "4", "8"})
public class RTSCommonResponse extends Response {
    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        return null;
    }
}
