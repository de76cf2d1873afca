/*
 * Reads the body as one property map into a map owned by the object; getFields hands out that same
 * map.
 */
package com.netease.nimlib.protocol.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * A team notification pushed to its members: the notification message's property.
 */
public abstract class BaseTeamResponse3 extends Response {

    private final SparseValueMap property = new SparseValueMap();

    public SparseValueMap getFields() {
        return property;
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        // readInto fills the existing final map instead of replacing it, so a map taken earlier
        // from getFields shows the filled content.
        reader.readInto(property);
        return null;
    }
}
