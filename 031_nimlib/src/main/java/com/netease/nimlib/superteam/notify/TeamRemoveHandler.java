/*
 * Handles the reply to a super-team removal request: code 804 is rewritten to 200, then on success
 * the team is removed through SuperTeamCacheManager with the default update source; the caller is
 * always notified with null.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamHelper;

public class TeamRemoveHandler extends ResponseHandler {
	@Override
	public void handle(Response response) {
		if (response.getResCode() == 804) {
			response.getHeader().setResCode((short) 200);
		}
		if (response.isSuccess()) {
			RequestContext teamRemove = (RequestContext) getRequest(response);

			SuperTeamHelper.removeTeam(teamRemove.getRequestReader().getString(1), NimConfig.getAccount(), false);
		}
		notifyResult(response, null);
	}
}
