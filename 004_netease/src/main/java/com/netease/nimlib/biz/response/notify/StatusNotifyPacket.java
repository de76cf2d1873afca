package com.netease.nimlib.biz.response.notify;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The V1 event service's reply to a subscribe or an unsubscribe: a count, then the subscriptions.
 * Not registered, as SessionNotifyPacket.
 */
public class StatusNotifyPacket extends Response {

    private final List<SparseValueMap> properties = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        if (reader.remaining() > 0) {
            int size = reader.readInt();
            for (int i = 0; i < size; i++) {
                properties.add(VarIntCodec.readIntStringMap(reader));
            }
        }
        return null;
    }

    public List<SparseValueMap> getProperties() {
        return properties;
    }
}
