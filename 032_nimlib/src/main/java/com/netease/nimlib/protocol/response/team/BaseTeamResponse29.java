package com.netease.nimlib.protocol.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The reply to muting team members: the team's new time tag.
 */
public abstract class BaseTeamResponse29 extends Response {

    private long timeTag;

    public long getTimeTag() {
        return timeTag;
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        timeTag = reader.popLong();
        return null;
    }
}
