package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Answers a team's invitation to an account, yes or no (enable picks the command): the team id, the account, then, with a no, the reason.
 */
public abstract class BaseTeamAccessToggleRequest extends BaseRequest {

    private final String teamId;

    private final String accountId;

    private final String ps;

    protected final boolean enable;

    public BaseTeamAccessToggleRequest(String teamId, String accountId, String ps, boolean enable) {
        this.teamId = teamId;
        this.accountId = accountId;
        this.ps = ps;
        this.enable = enable;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().putString(teamId).putString(accountId);
        if (!enable) {
            writer.putString(ps);
        }
        return writer;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getAccountId() {
        return accountId;
    }
}
