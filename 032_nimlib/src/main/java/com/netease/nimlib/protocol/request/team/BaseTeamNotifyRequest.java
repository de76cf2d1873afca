package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Hands a team to another account: the team id, the account, then whether the sender leaves the team.
 */
public abstract class BaseTeamNotifyRequest extends BaseRequest {

    private final String teamId;

    private final String account;

    private final boolean leave;

    public BaseTeamNotifyRequest(String teamId, String account, boolean leave) {
        this.teamId = teamId;
        this.account = account;
        this.leave = leave;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(teamId).putString(account).putBoolean(leave);
    }

    public String getTeamId() {
        return teamId;
    }

    public String getAccount() {
        return account;
    }
}
