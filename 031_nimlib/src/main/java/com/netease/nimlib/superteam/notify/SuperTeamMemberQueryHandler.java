/*
 * After a successful response to a GetSuperMemberListRequest, records the member time tag the
 * server returned for that team. Failures and a missing request are ignored, and no result is ever
 * notified.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.SyncTimeTagManager;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.superteam.GetSuperMemberListRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.superteam.response.GetSuperTeamMemberResponse;

public class SuperTeamMemberQueryHandler extends ResponseHandler {

	@Override
	public void handleResponse(Response response) {
		if (!response.isSuccess()) {
			return;
		}
		GetSuperTeamMemberResponse result = (GetSuperTeamMemberResponse) response;
		GetSuperMemberListRequest request = (GetSuperMemberListRequest) getRequest(response);
		if (request == null) {
			return;
		}

		// The team id comes from the request; the response is read only for its time tag.
		SyncTimeTagManager.saveSuperTeamMemberTimeTag(request.getTeamId(), result.getTimeTag());
		NimLog.d("GET_SUPER_TEAM_MEMBER", "time = " + result.getTimeTag());
	}
}
