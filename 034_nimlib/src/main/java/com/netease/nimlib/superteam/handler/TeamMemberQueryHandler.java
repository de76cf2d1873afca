/*
 * On a successful member-query reply, stores the returned member time tag under the team id from
 * the originating status request, then logs the tag. addMembers in the notify handler later reads
 * this tag when it requests members.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.TimeTagStore;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.superteam.request.TeamStatusRequest;
import com.netease.nimlib.superteam.response.MemberTimeTagResponse;

public final class TeamMemberQueryHandler extends ResponseHandler {
    public final void onResponse(Response packet) {
        if (!packet.isSuccess()) {
            return;
        }
        MemberTimeTagResponse response = (MemberTimeTagResponse) packet;
        TeamStatusRequest request = (TeamStatusRequest) getRequest(packet);
        // Without the original request the team id is unknown, so nothing is stored.
        if (request == null) {
            return;
        }
        TimeTagStore.saveSuperTeamMemberTimeTag(request.getTeamId(), response.getTimeTag());
        NimLog.logWithTag("GET_SUPER_TEAM_MEMBER", "time = " + response.getTimeTag());
    }
}
