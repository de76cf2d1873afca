package com.netease.nimlib.protocol.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The reply to an application to join a team: the team's property.
 */
public abstract class BaseTeamResponse20 extends Response {

    private final SparseValueMap property = new SparseValueMap();

    public SparseValueMap getTeamPacket() {
        return property;
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        reader.readInto(property);
        return null;
    }
}
