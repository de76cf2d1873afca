package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The reply to an update of another member's fields in a team: the team's time tag after it.
 */
public abstract class MemberInfoChangeResponse extends Response {

    private long timetag;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        timetag = reader.popLong();
        return null;
    }

    public long getTimetag() {
        return timetag;
    }

    protected String getResponseName() {
        return getClass().getSimpleName();
    }
}
