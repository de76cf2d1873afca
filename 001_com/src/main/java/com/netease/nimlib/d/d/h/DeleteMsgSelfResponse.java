package com.netease.nimlib.d.d.h;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The server's answer to a delete of messages for oneself (service 7, command 123, a number of
 * this project's own): the deletion's time.
 */
@ResponseId(service = 7, command = "123")
public class DeleteMsgSelfResponse extends Response {

    private long time;

    @Override
    public PackReader unpackBody(PackReader reader) {
        time = reader.readLong();
        return null;
    }

    public long getTime() {
        return time;
    }
}
