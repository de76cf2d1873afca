/*
 * Turns a successful super-team member list response into SuperTeamMember2 objects and hands them
 * to the caller; a null or failed response is notified with null.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.superteam.SuperTeamMember2;
import com.netease.nimlib.superteam.response.SuperTeamMemberListResponse;
import com.netease.nimlib.util.ListUtils;

public class TeamMemberListHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		if ((response == null) || (!response.isSuccess())) {
			notifyResult(response, null);
			return;
		}

		// A successful response of any other type leaves the caller without any notification.
		if (response instanceof SuperTeamMemberListResponse) {
			queryTeamMembers((SuperTeamMemberListResponse) response);
		}
	}

	private void queryTeamMembers(final SuperTeamMemberListResponse response) {
		notifyResult(response, ListUtils.mapList(response.getMembers(), true,
				item -> SuperTeamMember2.fromProperty((Property) item)));
	}
}
