/*
 * Handles the reply to a super-team sync request: code 804 is first rewritten to 200, then on
 * success the requested team is synced through SuperTeamCacheManager; the caller is always
 * notified with a null result.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamHelper;

public class TeamSyncResponseHandler extends ResponseHandler {
	@Override
	public void handle(Response response) {
		if (response.getResCode() == 804) {
			response.getHeader().setResCode((short) 200);
		}
		if (response.isSuccess()) {
			RequestContext msg = (RequestContext) getRequest(response);
			SuperTeamHelper.removeTeam(msg.getRequestReader().getString(1), NimConfig.getAccount(), true);
		}
		notifyResult(response, null);
	}
}
