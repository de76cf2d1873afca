package com.netease.nimlib.biz.response.sync;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The super teams' sync time tag, pushed by the server (21/115, a number of this project's own): the
 * time tag alone.
 */
@ResponseId(service = 0x15, commands = "115")
public class SyncTimeTagResponse extends Response {

    private long timeTag;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        timeTag = reader.popLong();
        return null;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
