package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The V2 team service's change of members' role (8/34): 1 the team id, 2 1 to make them
 * managers or 0 to make them plain members, then the accounts.
 */
public class UpdateTeamMemberRoleRequest extends RequestContext {

    private final List<String> accountIds;

    protected final boolean manager;

    public UpdateTeamMemberRoleRequest(String teamId, List<String> accountIds, boolean manager) {
        super(8, 34, new SparseValueMap());
        this.accountIds = accountIds;
        this.manager = manager;
        getRequestReader().putString(1, teamId);
        getRequestReader().putInt(2, manager ? 1 : 0);
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = super.packRequest();
        VarIntCodec.writeCollection(writer, accountIds);
        return writer;
    }
}
