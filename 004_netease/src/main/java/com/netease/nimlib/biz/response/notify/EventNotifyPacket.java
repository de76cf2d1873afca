package com.netease.nimlib.biz.response.notify;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The V1 event service's reply to an unsubscribe of everything: its code only. Not registered, as
 * SessionNotifyPacket.
 */
public class EventNotifyPacket extends Response {

    @Override
    public PackReader unpackBody(PackReader reader) {
        return null;
    }
}
