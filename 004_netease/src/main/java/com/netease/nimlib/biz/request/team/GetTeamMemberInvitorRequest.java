/*
 * Asks who invited some members of one team. The team id is put under key 1 of the request map at
 * construction, and the accounts are appended after the base body at pack time. Both values are
 * also kept in final fields and exposed through getters.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The V2 team service's fetch of who invited members (8/12): 1 the team id, then the accounts.
 */
public class GetTeamMemberInvitorRequest extends RequestContext {

    private final String teamId;

    private final List<String> accountIds;

    public GetTeamMemberInvitorRequest(String teamId, List<String> accountIds) {
        super(8, 12, new SparseValueMap());
        this.teamId = teamId;
        this.accountIds = accountIds;
        getRequestReader().putString(1, teamId);
    }

    public String getTeamId() {
        return teamId;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    @Override
    public PackWriter packRequest() {
        // The body starts with whatever the base class packs, which includes key 1 set in the
        // constructor, and the list follows it.
        PackWriter writer = super.packRequest();
        VarIntCodec.writeCollection(writer, accountIds);
        return writer;
    }
}
