/*
 * Completes super-team join (command 6) and add-members (command 5) responses. On success it takes
 * the team id from the matching request. For a join it also re-syncs a member using the request's
 * extra. It then updates the stored team with the team data in the response. The caller is
 * notified for both commands, whatever the outcome.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamStorage;
import com.netease.nimlib.superteam.model.TeamScope;
import com.netease.nimlib.superteam.request.TeamAddMembersRequest;
import com.netease.nimlib.superteam.request.TeamJoinRequest;
import com.netease.nimlib.superteam.response.MemberOperationResponse;

public final class TeamQueryResponseHandler extends ResponseHandler {
	public final void onResponse(Response response) {
		if (response.isSuccess()) {
			String teamId = null;
			if (response.getCommandId() == 6) {
				TeamJoinRequest teamJoinRequest = (TeamJoinRequest) getRequest(response);
				teamId = teamJoinRequest.getTeamId();
				TeamEventDispatcher.syncMember(teamJoinRequest.getTeamId(), teamJoinRequest.getExtra(), TeamScope.SUPER_TEAM);
			} else if (response.getCommandId() == 5) {
				teamId = ((TeamAddMembersRequest) getRequest(response)).getTeamId();
			}
			// For any command other than 5 or 6, teamId is still null at this point.
			TeamStorage.updateTeam(teamId, ((MemberOperationResponse) response).getTeamData());
		}
		if (response.getCommandId() == 5) {
			// result code 813 is handed to the caller as 200
			if (response.getHeader().getResCode() == 813) {
				response.getHeader().setResCode((short) 200);
			}
			// Add-members passes the response's result to the caller; a join passes none.
			notifyResult(response, ((MemberOperationResponse) response).getResult());
		} else if (response.getCommandId() == 6) {
			notifyResult(response, null);
		}
	}
}
