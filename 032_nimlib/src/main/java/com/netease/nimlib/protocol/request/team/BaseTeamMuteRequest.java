/*
 * Packs a team id and an account list, both set through the setters, into one request body.
 * Nothing is checked, so both setters should run before packRequest.
 */
package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Takes accounts out of a team: the team id, then the accounts.
 */
public abstract class BaseTeamMuteRequest extends BaseRequest {

    private String teamId;

    private List<String> accounts;

    @Override
    public PackWriter packRequest() {
        // A teamId still null at this point is passed to putString unchanged.
        PackWriter writer = new PackWriter().putString(teamId);
        // The accounts go on the wire after the id, as one collection written by VarIntCodec.
        VarIntCodec.writeCollection(writer, accounts);
        return writer;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
    }
}
