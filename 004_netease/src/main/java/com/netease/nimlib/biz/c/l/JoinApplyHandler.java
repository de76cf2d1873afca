/*
 * Handles the reply to a team join application, with code 808 treated the same as success. The
 * reply says whether this account is already a member, and the team gets member status 1 or 0 from
 * that. The team is then refreshed locally with the same flag and returned to the caller.
 */
package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.team.response.JoinApplyResponse;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.v2.team.model.V2TeamImpl;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

public class JoinApplyHandler extends ResponseHandler
{
    @Override
    public void handle(Response response)
    {
        // 处理成功消息
        if (response.isSuccess() || response.getResCode() == 808)
        {
            // Code 808 takes the success path as well.
            JoinApplyResponse joinApplyResponse = (JoinApplyResponse) response;
            TeamImpl team = TeamImpl.fromProperty(joinApplyResponse.getTinfo());
            team.setMemberFlag(joinApplyResponse.isTeamMember() ? 1 : 0);
            // The flag passed here stays in step with the member status set on the line above.
            V2TeamHelper.refreshTeam(team, joinApplyResponse.isTeamMember());
            BaseRequest request = getRequest(response);
            if (request != null && request.isV2())
            {
                // The v2 callback always gets 200, even for 808; the other path passes on the real
                // code.
                Transaction transaction = request.getV2Transaction();
                // When the V2 request has no transaction, nothing is dispatched, so that caller
                // hears nothing back.
                if (transaction != null)
                {
                    transaction.withSuccessReply(V2TeamImpl.fromTeam(team)).dispatch();
                }
            }
            else
            {
                // The V1 path gets the plain TeamImpl, not the V2 wrapper.
                notifyResult(response, team);
            }
        }
        else
        {
            // Failures, other than 808, pass no result.
            handleFailure(response, null);
        }
    }
}
