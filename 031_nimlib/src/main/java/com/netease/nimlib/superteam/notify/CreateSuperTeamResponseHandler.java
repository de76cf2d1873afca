/*
 * Finishes super-team creation. A success or code 810 response is turned into a SuperTeam created
 * by the current account. Its member rows are written locally, or requested from the server when
 * the original request is gone. The team is then saved through TeamSyncManager, and V2 callers
 * receive the saved team plus the accounts the server failed to add. Other results are notified
 * with null.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.SyncTimeTagManager;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.superteam.CreateSuperTeamRequest;
import com.netease.nimlib.biz.request.superteam.GetSuperMemberListRequest;
import com.netease.nimlib.biz.request.team.CreateTeamRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.superteam.SuperTeam;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamMember2;
import com.netease.nimlib.superteam.constant.UpdateSource;
import com.netease.nimlib.superteam.response.SuperTeamNotifyResponse;
import com.netease.nimlib.v2.team.TeamSyncManager;
import com.netease.nimlib.v2.team.model.V2CreateTeamResult;
import com.netease.nimlib.v2.team.model.V2SuperTeam;

import java.util.ArrayList;
import java.util.List;

public class CreateSuperTeamResponseHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		if ((response.isSuccess()) || (response.getResCode() == 810)) {
			// The header code is set to 200 for both accepted cases before anything is stored or
			// notified.
			response.getHeader().setResCode(200);
			SuperTeamNotifyResponse csr = (SuperTeamNotifyResponse) response;
			SuperTeam superTeam = SuperTeam.fromProperty(csr.getTeamInfo());
			superTeam.setCreator(getAccount());
			superTeam.setValidFlag(1);
			superTeam.setMemberFlag(1);

			List<String> ids = csr.getFailedAccounts();

			CreateSuperTeamRequest request = (CreateSuperTeamRequest) getRequest(response);
			if (request != null) {
				saveCreatedTeamMembers(superTeam, request, ids, response.isSuccess());
				SyncTimeTagManager.saveSuperTeamMemberTimeTag(superTeam.getId(), superTeam.getMemberTimeTag());
			} else {
				// Without the request there is no account list to write, so the member list is
				// requested with time tag 0 and the same flagged state as this response.
				NimLog.d("CreateSuperTeamResponseHandler", "request is null,start GetSuperMemberListRequest");
				GetSuperMemberListRequest holderRequest = new GetSuperMemberListRequest();
				holderRequest.setTeamId(superTeam.getId());
				holderRequest.setTimeTag(0L);
				holderRequest.setFlagged(csr.getHeader().isFlagged());
				RequestManager.getInstance().send(holderRequest);
			}
			V2SuperTeam teamSync = TeamSyncManager.saveTeam(superTeam, UpdateSource.DEFAULT, true);
			// On success a non-V2 request gets no notifyResult from this handler.
			if ((request != null) && (request.isV2Request())) {
				notifyResult(response, new V2CreateTeamResult(teamSync, ids));
			}
		} else {
			notifyResult(response, null);
		}
	}

	/**
	 * Writes one Owner row for the current account and, when created is true, a Normal row for
	 * every other requested account not listed in ids. Example: accounts [me, a, b], ids [b] and
	 * created true give rows a (Normal) and me (Owner); with created false only me is written.
	 */
	private void saveCreatedTeamMembers(SuperTeam team, CreateTeamRequest request, List<String> ids, boolean created) {
		// With no requested accounts nothing is written, not even the owner row.
		if (request.getAccounts() == null) {
			return;
		}

		List<SuperTeamMember2> members = new ArrayList<>();

		long timetag = team.getMemberTimeTag();
		// A zero member time tag falls back to the creation time, e.g. tag 0 and create time 1000
		// give join and update times of 1000.
		if (timetag == 0) {
			timetag = team.getCreateTime();
		}

		if (created) {
			for (String account : request.getAccounts()) {
				if (account.equals(getAccount())) {
					continue;
				}
				if ((ids != null) && (ids.contains(account))) {
					continue;
				}
				SuperTeamMember2 teamMember = new SuperTeamMember2();
				teamMember.setTeamId(team.getId());
				teamMember.setValidFlag(1);
				teamMember.setAccount(account);
				teamMember.setType(TeamMemberType.Normal);
				String captain = getAccount();
				teamMember.setInvitor(captain);
				teamMember.setJoinTime(timetag);
				teamMember.setUpdateTime(timetag);
				members.add(teamMember);
			}
		}
		SuperTeamMember2 myself = new SuperTeamMember2();
		myself.setTeamId(team.getId());
		myself.setValidFlag(1);
		myself.setAccount(getAccount());
		myself.setType(TeamMemberType.Owner);
		String captain = getAccount();
		myself.setInvitor(captain);
		myself.setJoinTime(timetag);
		myself.setUpdateTime(timetag);
		members.add(myself);

		SuperTeamDBHelper.saveTeamMembers(members);
	}
}
