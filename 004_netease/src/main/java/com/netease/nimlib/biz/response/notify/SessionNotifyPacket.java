package com.netease.nimlib.biz.response.notify;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The V1 event service's reply to a publish: the event as the server took it. Not registered: the
 * V1 event service is in no part, and the V2 subscription's reply (PublishEventResponse) takes the
 * command.
 */
public class SessionNotifyPacket extends Response {

    private SparseValueMap property;

    @Override
    public PackReader unpackBody(PackReader reader) {
        property = (SparseValueMap) reader.readInto(new SparseValueMap());
        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
