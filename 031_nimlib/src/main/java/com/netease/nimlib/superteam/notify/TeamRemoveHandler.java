/*
 * Handles the reply to a super-team removal request: code 804 is rewritten to 200, then on success
 * the team is removed through SuperTeamCacheManager with the default update source; the caller is
 * always notified with null.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.superteam.RemoveSuperTeamRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamCacheManager;
import com.netease.nimlib.superteam.constant.UpdateSource;

public class TeamRemoveHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		if (response.getResCode() == 804) {
			response.getHeader().setResCode(200);
		}
		if (response.isSuccess()) {
			RemoveSuperTeamRequest teamRemove = (RemoveSuperTeamRequest) getRequest(response);

			SuperTeamCacheManager.removeTeam(teamRemove.getTeamId(), UpdateSource.DEFAULT, false);
		}
		notifyResult(response, null);
	}
}
