/*
 * Completes a super-team owner transfer. On success it loads the new owner's and the current
 * account's member records and marks them Owner and Normal. That two-item list goes to the caller
 * only for a non-V2 request that did not leave the team; V2 requests, leaving transfers and
 * failures are all notified with null.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;

import java.util.ArrayList;
import java.util.List;

public class SuperTeamMemberInitHandler extends ResponseHandler {
	@Override
	public void handle(Response response) {
		if (response.isSuccess()) {
			RequestContext request = (RequestContext) getRequest(response);
			String teamId = request.getRequestReader().getString(1);
			String captainAccid = request.getRequestReader().getString(2);
			boolean old = request.getRequestReader().getInt(3) == 1;

			if (response.isSuccess()) {
				List<SuperTeamMemberImpl> members = new ArrayList<>();
				SuperTeamMemberImpl captain = SuperTeamDBHelper.queryTeamMember(teamId, captainAccid);
				captain.setType(TeamMemberType.Owner.getValue());
				members.add(captain);
				SuperTeamMemberImpl member = SuperTeamDBHelper.queryTeamMember(teamId, NimConfig.getAccount());
				member.setType(TeamMemberType.Normal.getValue());
				members.add(member);
				// The request's leave flag decides the payload: leaving yields null even though
				// both records were already loaded and retyped.
				if (!old) {
					if (request.isV2()) {
						notifyResult(response, null);
					} else {
						notifyResult(response, members);
					}
				} else {
					notifyResult(response, null);
				}
			}
		} else {
			// 失败
			notifyResult(response, null);
		}
	}
}
