package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.KickTeamMemberRequest;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's removal of super team members (21/6): the team id, then the accounts.
 */
public class KickSuperTeamMemberRequest extends KickTeamMemberRequest {

    public KickSuperTeamMemberRequest() {
        setServiceId(21);
        setCommandId(6);
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().putString(getRequestReader().getString(1));
        VarIntCodec.writeCollection(writer, getAccountIds());
        return writer;
    }
}
