package com.netease.nimlib.biz.response.auth;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The server logs this client out (service 2, command 6): the reason, 1 when another client of
 * the account logged in, 2 when one of its clients asked for it.
 */
@ResponseId(service = 2, command = "6")
public class KickoutNotify extends Response {

    private int reason;

    @Override
    public PackReader unpackBody(PackReader reader) {
        reason = reader.readInt();
        return null;
    }

    public int getReason() {
        return reason;
    }
}
