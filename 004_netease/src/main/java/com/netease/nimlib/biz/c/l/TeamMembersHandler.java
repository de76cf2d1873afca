package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.team.InviteTeamMemberResponse;
import com.netease.nimlib.biz.response.team.TeamMemberSyncResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.team.TeamMemberImpl;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies about a normal team's members to the V2 team service: an invitation (8/5) answers
 * the call with the accounts not invited; a fetch of the members changed since a time tag (8/19)
 * stores them (those no longer in the team as such) and keeps the reply's time tag as the team's
 * member time tag, so the stored members serve until the team's moves.
 */
public class TeamMembersHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (response instanceof InviteTeamMemberResponse) {
            replyResult(response, ((InviteTeamMemberResponse) response).getNames());
            return;
        }
        RequestContext request = (RequestContext) getRequest(response);
        if (!response.isSuccess() || request == null) {
            return;
        }
        TeamMemberSyncResponse synced = (TeamMemberSyncResponse) response;
        List<TeamMemberImpl> members = new ArrayList<>();
        for (SparseValueMap fields : synced.getMemberFields()) {
            members.add(TeamMemberImpl.fromProperty(fields));
        }
        V2TeamHelper.updateTeamMembers(members, false, false);
        MigrationPrefs.saveTeamMemberTimetag(request.getRequestReader().getString(1), synced.getTimeTag());
    }
}
