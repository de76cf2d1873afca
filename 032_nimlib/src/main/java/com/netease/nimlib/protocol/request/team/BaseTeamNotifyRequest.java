package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Hands a team to another account: the team id, the account, then whether the sender leaves the team.
 * The fields are kept as the V2 team service's hand-over keeps them (1 the team id, 2 the account, 3
 * 1 when the sender leaves), so that the reply's handler reads either request.
 */
public abstract class BaseTeamNotifyRequest extends RequestContext {

    public BaseTeamNotifyRequest(String teamId, String account, boolean leave) {
        super(0, 0, new SparseValueMap());
        getRequestReader().putString(1, teamId);
        getRequestReader().putString(2, account);
        getRequestReader().putInt(3, leave ? 1 : 0);
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getTeamId()).putString(getAccount()).putBoolean(getRequestReader().getInt(3) == 1);
    }

    public String getTeamId() {
        return getRequestReader().getString(1);
    }

    public String getAccount() {
        return getRequestReader().getString(2);
    }
}
