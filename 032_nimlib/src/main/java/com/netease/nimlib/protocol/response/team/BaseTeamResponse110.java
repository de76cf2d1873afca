/*
 * Keeps the raw team property read from the body and turns it into a SuperTeamImpl when asked.
 */
package com.netease.nimlib.protocol.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.superteam.SuperTeamImpl;

/**
 * The reply with a team's info: the team's property, read as the team.
 */
public abstract class BaseTeamResponse110 extends Response {

    private final SparseValueMap property = new SparseValueMap();

    public SparseValueMap getTeamPacket() {
        return property;
    }

    /**
     * Each call passes the current map to SuperTeamImpl.fromProperty, so a call made before
     * unpackBody sees an empty map.
     */
    public SuperTeamImpl getTeamInfo() {
        return SuperTeamImpl.fromProperty(property);
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        reader.readInto(property);
        return null;
    }
}
