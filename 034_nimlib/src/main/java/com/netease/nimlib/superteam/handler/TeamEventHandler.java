/*
 * Handles a super-team notification response. When the response succeeded, the team info it
 * carries goes to the dispatcher and is saved under the super-team scope. A failed response is
 * ignored.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.model.TeamScope;
import com.netease.nimlib.superteam.response.TeamNotifyResponse;

public final class TeamEventHandler extends ResponseHandler {
	public final void onResponse(Response response) {
		if (response.isSuccess()) {
			TeamEventDispatcher.saveTeam(((TeamNotifyResponse) (Object) response).getTeamInfo(), TeamScope.SUPER_TEAM);
		}
	}
}
