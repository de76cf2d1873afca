package com.netease.nimlib.d.d.h;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The answer to a P2P read receipt sent (SendMsgReceiptRequest; service 7, command 135, a number
 * of this project's own): the time the server took.
 */
@ResponseId(service = 7, command = "135")
public class SendMsgReceiptResponse extends Response {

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
