package com.netease.nimlib.protocol.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * A team's property, pushed when the team is new to this account.
 */
public abstract class BaseTeamResponse101 extends Response {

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
