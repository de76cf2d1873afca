/*
 * Handles the reply to accepting a team invitation. On success, the team in the reply is marked
 * with member status 1 and refreshed locally. A V2 caller then gets the team, and any other caller
 * gets a null result. A failure goes to the shared failure path with no result.
 */
package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.team.response.InviteAcceptResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.v2.team.model.V2TeamImpl;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

public class InviteAcceptHandler extends ResponseHandler
{
    @Override
    public void handle(Response response)
    {
        if (response.isSuccess())
        {
            InviteAcceptResponse inviteAcceptResponse = (InviteAcceptResponse) response;
            TeamImpl team = TeamImpl.fromProperty(inviteAcceptResponse.getTinfo());
            // Member status is set to 1 for every successful response.
            team.setMemberFlag(1);
            // The local refresh runs before any reply. The true flag matches the member status set
            // just above.
            V2TeamHelper.refreshTeam(team, true);

            BaseRequest request = getRequest(response);
            if (request != null && request.isV2())
            {
                replyResult(response, V2TeamImpl.fromTeam(team));
            }
            else
            {
                // A success whose request is missing or not a V2 one still reports null.
                notifyResult(response, null);
            }
        }
        else
        {
            // The failure path passes no result.
            handleFailure(response, null);
        }
    }
}
