/*
 * Completes a super-team owner transfer. On success it loads the new owner's and the current
 * account's member records and marks them Owner and Normal. That two-item list goes to the caller
 * only for a non-V2 request that did not leave the team; V2 requests, leaving transfers and
 * failures are all notified with null.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.AccountCache;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.superteam.TransferSuperTeamRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamMember2;

import java.util.ArrayList;
import java.util.List;

public class SuperTeamMemberInitHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		if (response.isSuccess()) {
			TransferSuperTeamRequest request = (TransferSuperTeamRequest) getRequest(response);
			String teamId = request.getTeamId();
			String captainAccid = request.getNewOwner();
			boolean old = request.isLeave();

			if (response.isSuccess()) {
				List<SuperTeamMember2> members = new ArrayList<>();
				SuperTeamMember2 captain = SuperTeamDBHelper.queryTeamMember(teamId, captainAccid);
				captain.setType(TeamMemberType.Owner);
				members.add(captain);
				SuperTeamMember2 member = SuperTeamDBHelper.queryTeamMember(teamId, AccountCache.getAccount());
				member.setType(TeamMemberType.Normal);
				members.add(member);
				// The request's leave flag decides the payload: leaving yields null even though
				// both records were already loaded and retyped.
				if (!old) {
					if (request.isV2Request()) {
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
