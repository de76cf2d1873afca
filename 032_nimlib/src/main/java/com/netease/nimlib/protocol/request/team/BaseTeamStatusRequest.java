package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Sets a team-wide mode: the team id, then the mode's value. The two are kept as the V2 team
 * service's chat-banned mode keeps them (1 the team id, 2 the mode), so that the reply's handler
 * reads either request.
 */
public abstract class BaseTeamStatusRequest extends RequestContext {

    public BaseTeamStatusRequest(String teamId, int value) {
        super(0, 0, new SparseValueMap());
        getRequestReader().putString(1, teamId);
        getRequestReader().putInt(2, value);
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getTeamId()).putInt(getValue());
    }

    public String getTeamId() {
        return getRequestReader().getString(1);
    }

    public int getValue() {
        return getRequestReader().getInt(2);
    }
}
