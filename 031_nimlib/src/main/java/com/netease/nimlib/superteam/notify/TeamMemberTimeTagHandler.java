/*
 * Processes the reply to a super-team member operation: on success it records the server's member
 * time tag for the team, then applies the request's option to the cached target members. The
 * caller is always notified, with no payload, whether or not the call succeeded.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.team.MemberOperationRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamCacheManager;
import com.netease.nimlib.superteam.event.SuperTeamEventNotifier;
import com.netease.nimlib.superteam.response.MemberOperationResponse;

public class TeamMemberTimeTagHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        if (packet.isSuccess()) {
            MemberOperationRequest request = (MemberOperationRequest) getRequest(packet);
            MemberOperationResponse response = (MemberOperationResponse) packet;
            SuperTeamDBHelper.updateTeamMemberTimeTag(request.getTeamId(), response.getTimeTag());
            // Team id, targets and option all come from the original request, not from the reply.
            SuperTeamCacheManager.updateMembers(request.getTeamId(), request.getTargets(), request.getOption(), SuperTeamEventNotifier.SOURCE);
        }
        notifyResult(packet, null);
    }
}
