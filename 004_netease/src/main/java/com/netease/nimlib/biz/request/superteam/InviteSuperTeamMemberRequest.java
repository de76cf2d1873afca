package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.InviteTeamMemberRequest;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's invitation to a super team (21/5): the team id, the accounts, the
 * postscript.
 */
public class InviteSuperTeamMemberRequest extends InviteTeamMemberRequest {

    public InviteSuperTeamMemberRequest() {
        setServiceId(21);
        setCommandId(5);
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().putString(getRequestReader().getString(1));
        VarIntCodec.writeCollection(writer, getAccountIds());
        return writer.putString(getRequestReader().getString(2));
    }
}
