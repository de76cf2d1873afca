package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Gives accounts of a team a role or takes it back (enable picks the command): the team id, then the accounts.
 */
public abstract class BaseTeamFlagRequest extends BaseRequest {

    private final String teamId;

    private final List<String> accounts;

    protected final boolean enable;

    public BaseTeamFlagRequest(String teamId, List<String> accounts, boolean enable) {
        this.teamId = teamId;
        this.accounts = accounts;
        this.enable = enable;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().putString(teamId);
        VarIntCodec.writeCollection(writer, accounts);
        return writer;
    }

    public String getTeamId() {
        return teamId;
    }

    public List<String> getAccounts() {
        return accounts;
    }
}
