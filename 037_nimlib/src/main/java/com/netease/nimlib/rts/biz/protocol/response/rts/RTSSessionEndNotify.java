package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

/**
 * RTS会话结束通知
 */
@ResponseID(service = 11, command = "12")
public class RTSSessionEndNotify extends Response {

    public RTSSessionEndNotify() {
    }

    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        // The property body is read and discarded, so this notify keeps no fields.
        PackHelper.unpackProperty(unpack);
        return null;
    }
}
