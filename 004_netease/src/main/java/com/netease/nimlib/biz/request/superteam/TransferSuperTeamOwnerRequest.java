package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.TransferTeamOwnerRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's hand-over of a super team (21/31): the team id, the new owner, then
 * whether the owner leaves.
 */
public class TransferSuperTeamOwnerRequest extends TransferTeamOwnerRequest {

    public TransferSuperTeamOwnerRequest(String teamId, String accountId, boolean leave) {
        super(teamId, accountId, leave);
        setServiceId(21);
        setCommandId(31);
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getRequestReader().getString(1)).putString(getRequestReader().getString(2)).putBoolean(getRequestReader().getInt(3) == 1);
    }
}
