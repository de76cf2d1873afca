/*
 * After a successful account operation on a super team, re-syncs that account's member record
 * using the original request. The caller is then notified of the result whether or not the
 * operation succeeded.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.model.TeamScope;
import com.netease.nimlib.superteam.request.TeamAccountRequest;

public final class TeamOperationHandler extends ResponseHandler {
	public final void onResponse(Response response) {
		if (response.isSuccess()) {
			// If no request can be recovered, the re-sync is skipped but the result is still
			// reported.
			TeamAccountRequest teamAccountRequest = (TeamAccountRequest) getRequest(response);
			if (teamAccountRequest != null) {
				TeamEventDispatcher.syncMember(teamAccountRequest.getAccount(), teamAccountRequest.getTeamId(), TeamScope.SUPER_TEAM);
			}
		}
		notifyResult(response, null);
	}
}
