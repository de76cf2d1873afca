/*
 * Stores the inviter of each super-team member from a successful invitor response and returns that
 * account-to-inviter map to the caller; failures are notified with null.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.superteam.GetSuperTeamMemberInvitorRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.marshal.StringMap;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.response.SuperTeamMemberInvitorResponse;

import java.util.HashMap;
import java.util.Map;

public class TeamInvitorHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		// Flagged responses return without updating or notifying anything.
		if (response.getHeader().isFlagged()) {
			return;
		} else if (response.isSuccess()) {
			StringMap ids = ((SuperTeamMemberInvitorResponse) response).getInvitors();
			Map<String, String> invitors = new HashMap<>();
			// A missing map leaves the result empty, and the empty map is still written and
			// returned.
			if ((ids != null) && (ids.getMap() != null)) {
				invitors.putAll(ids.getMap());
			}
			GetSuperTeamMemberInvitorRequest request = (GetSuperTeamMemberInvitorRequest) getRequest(response);
			SuperTeamDBHelper.updateTeamMemberInvitor(request.getTeamId(), invitors);
			notifyResult(response, invitors);
			return;
		}
		notifyResult(response, null);
	}
}
