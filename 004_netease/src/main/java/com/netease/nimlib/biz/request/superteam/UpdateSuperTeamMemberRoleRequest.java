package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.UpdateTeamMemberRoleRequest;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's change of super team members' role, to managers (21/26) or back (21/27):
 * the team id, then the accounts.
 */
public class UpdateSuperTeamMemberRoleRequest extends UpdateTeamMemberRoleRequest {

    public UpdateSuperTeamMemberRoleRequest(String teamId, List<String> accountIds, boolean manager) {
        super(teamId, accountIds, manager);
        setServiceId(21);
        setCommandId(manager ? 26 : 27);
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().putString(getRequestReader().getString(1));
        VarIntCodec.writeCollection(writer, getAccountIds());
        return writer;
    }
}
