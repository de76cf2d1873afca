/*
 * Handles the reply to a super-team sync request: code 804 is first rewritten to 200, then on
 * success the requested team is synced through SuperTeamCacheManager; the caller is always
 * notified with a null result.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.superteam.SyncSuperTeamRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamCacheManager;

public class TeamSyncResponseHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		if (response.getResCode() == 804) {
			response.getHeader().setResCode(200);
		}
		if (response.isSuccess()) {
			SyncSuperTeamRequest msg = (SyncSuperTeamRequest) getRequest(response);
			SuperTeamCacheManager.syncTeam(msg.getTeamId(), true);
		}
		notifyResult(response, null);
	}
}
