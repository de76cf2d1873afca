/*
 * Handles the session-end push for service 11, command "12" by reading past its body; no decoded
 * fields are kept.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * RTS会话结束通知
 */
@ResponseId(service = 11, command = "12")
public class RTSSessionEndNotify extends Response {

    public RTSSessionEndNotify() {
    }

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // The decoded map is thrown away; reading it only consumes the body.
        VarIntCodec.readIntStringMap(unpack);
        return null;
    }
}
