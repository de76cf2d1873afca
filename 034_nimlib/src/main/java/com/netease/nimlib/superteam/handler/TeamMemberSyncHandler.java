/*
 * Completes a mute or unmute request for members. On success it updates the team's stored time tag
 * and applies the mute state to the requested accounts through the dispatcher. It then replies to
 * the caller with a null result.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamStorage;
import com.netease.nimlib.superteam.notify.SuperTeamNotifier;
import com.netease.nimlib.superteam.request.TeamMuteRequest;
import com.netease.nimlib.superteam.response.MuteMembersResponse;

public final class TeamMemberSyncHandler extends ResponseHandler {
    public final void onResponse(Response packet) {
        if (packet.isSuccess()) {
            TeamMuteRequest request = (TeamMuteRequest) getRequest(packet);
            if (request != null) {
                TeamStorage.updateTimeTag(request.getTeamId(), ((MuteMembersResponse) packet).getTimeTag());
                TeamEventDispatcher.muteMembers(request.getTeamId(), request.getAccounts(), request.isAgree(), SuperTeamNotifier.CALLBACK);
            }
        }
        // This sits outside the success check, so a failed request or a missing original request
        // still answers the caller.
        replyResult(packet, null);
    }
}
