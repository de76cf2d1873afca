/*
 * After a successful team-creation reply, builds the team from the returned properties and marks
 * the current account as creator and as a valid member. It then asks the server for the member
 * list and saves the team, notifying super-team listeners.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.protocol.RequestSender;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamInfoParser;
import com.netease.nimlib.superteam.notify.SuperTeamNotifier;
import com.netease.nimlib.superteam.request.TeamServiceBase;
import com.netease.nimlib.superteam.request.TeamStatusRequest;

public final class TeamCreateHandler extends ResponseHandler {
    public final void onResponse(Response packet) {
        if (!packet.isSuccess()) {
            return;
        }
        TeamServiceBase request = (TeamServiceBase) packet;
        TeamInfoParser teamInfo = TeamInfoParser.fromProperty(request.getTeamProperty());
        teamInfo.setCreator(SdkState.getAccount());
        teamInfo.setValidFlag(1);
        teamInfo.setMemberFlag(1);
        // 请求群成员
        TeamStatusRequest memberRequest = new TeamStatusRequest();
        memberRequest.setTeamId(teamInfo.getId());
        // The time tag is 0 here, whereas addMembers in the notify handler sends the stored member
        // time tag for the team.
        memberRequest.setTimeTag(0L);
        RequestSender.getInstance().send(memberRequest);

        TeamEventDispatcher.saveTeam(teamInfo, SuperTeamNotifier.CALLBACK);
    }
}
