/*
 * Processes the reply to a super-team member operation: on success it records the server's member
 * time tag for the team, then applies the request's option to the cached target members. The
 * caller is always notified, with no payload, whether or not the call succeeded.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.request.TeamMembersRequest;
import com.netease.nimlib.superteam.response.TeamResponse29;

public class TeamMemberTimeTagHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        if (packet.isSuccess()) {
            TeamMembersRequest request = (TeamMembersRequest) getRequest(packet);
            TeamResponse29 response = (TeamResponse29) packet;
            // The request's first value is the team id.
            SuperTeamDBHelper.updateTeamMemberTimeTag(request.getAccountId(), response.getTimeTag());
            // Team id, targets and option all come from the original request, not from the reply.
            SuperTeamDBHelper.muteTeamMembers(request.getAccountId(), request.getAccountIds(), request.isEnabled());
        }
        notifyResult(packet, null);
    }
}
