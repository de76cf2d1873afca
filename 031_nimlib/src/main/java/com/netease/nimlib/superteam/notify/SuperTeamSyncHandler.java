/*
 * On a successful super-team member info response, stores the team info it carries through
 * TeamSyncManager with the default update source; failed responses are ignored and nothing is
 * notified.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.constant.UpdateSource;
import com.netease.nimlib.superteam.response.SuperTeamMemberInfoResponse;
import com.netease.nimlib.v2.team.TeamSyncManager;

public class SuperTeamSyncHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		if (!response.isSuccess()) {
			return;
		}

		SuperTeamMemberInfoResponse res = (SuperTeamMemberInfoResponse) response;
		TeamSyncManager.saveTeam(res.getTeamInfo(), UpdateSource.DEFAULT, true);
	}
}
