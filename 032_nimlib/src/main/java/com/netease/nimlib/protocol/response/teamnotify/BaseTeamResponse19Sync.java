package com.netease.nimlib.protocol.response.teamnotify;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * A team message sent from another device, on the team service: the message's property.
 */
public abstract class BaseTeamResponse19Sync extends Response {

    private final SparseValueMap property = new SparseValueMap();

    public SparseValueMap getFields() {
        return property;
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        reader.readInto(property);
        return null;
    }
}
