package com.netease.nimlib.protocol.response.sync;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * A team message taken back while this account was offline: the message's property.
 */
public abstract class BaseTeamResponse18Sync extends Response {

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
