package com.netease.nimlib.biz.response.session;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The super team sessions removed, pushed by the server (21/116, a number of this project's own):
 * the time of the removal, the time tag of that sync.
 */
@ResponseId(service = 0x15, commands = "116")
public class SessionRemoveResponse extends Response {

    private long time;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        time = reader.popLong();
        return null;
    }

    public long getTime() {
        return time;
    }
}
