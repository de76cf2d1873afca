/*
 * Finishes super-team creation. A success or code 810 response is turned into a SuperTeam created
 * by the current account. Its member rows are written locally, or requested from the server when
 * the original request is gone. The team is then saved through TeamSyncManager, and V2 callers
 * receive the saved team plus the accounts the server failed to add. Other results are notified
 * with null.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.SuperTeamCache;
import com.netease.nimlib.biz.request.superteam.CreateSuperTeamRequest;
import com.netease.nimlib.biz.request.superteam.SyncSuperTeamMembersRequest;
import com.netease.nimlib.biz.request.team.CreateTeamRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.response.SuperTeamNotifyResponse;
import com.netease.nimlib.v2.team.join.CreateTeamResultImpl;
import com.netease.nimlib.v2.team.model.V2TeamImpl;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import java.util.ArrayList;
import java.util.List;

public class CreateSuperTeamResponseHandler extends ResponseHandler {
	@Override
	public void handle(Response response) {
		if ((response.isSuccess()) || (response.getResCode() == 810)) {
			// The header code is set to 200 for both accepted cases before anything is stored or
			// notified.
			response.getHeader().setResCode((short) 200);
			SuperTeamNotifyResponse csr = (SuperTeamNotifyResponse) response;
			SuperTeamImpl superTeam = SuperTeamImpl.fromProperty(csr.getTeamInfo());
			superTeam.setCreator(NimConfig.getAccount());
			superTeam.setValidFlag(1);
			superTeam.setMemberFlag(1);

			List<String> ids = csr.getFailedAccounts();

			CreateSuperTeamRequest request = (CreateSuperTeamRequest) getRequest(response);
			if (request != null) {
				saveCreatedTeamMembers(superTeam, request, ids, response.isSuccess());
				SuperTeamCache.setMemberSyncTime(superTeam.getId(), superTeam.getMemberTimeTag());
			} else {
				// Without the request there is no account list to write, so the member list is
				// requested with time tag 0 and the same flagged state as this response.
				NimLog.d("CreateSuperTeamResponseHandler", "request is null,start GetSuperMemberListRequest");
				SyncSuperTeamMembersRequest holderRequest = new SyncSuperTeamMembersRequest();
				holderRequest.setTeamId(superTeam.getId());
				holderRequest.setTimetag(0L);
				holderRequest.setV2(csr.getHeader().isV2());
				RequestDispatcher.getInstance().send(holderRequest);
			}
			V2TeamImpl teamSync = V2TeamHelper.cacheSuperTeam(superTeam, NimConfig.getAccount(), true);
			// On success a non-V2 request gets no notifyResult from this handler.
			if ((request != null) && (request.isV2())) {
				notifyResult(response, new CreateTeamResultImpl(teamSync, ids));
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
	private void saveCreatedTeamMembers(SuperTeamImpl team, CreateTeamRequest request, List<String> ids, boolean created) {
		// With no requested accounts nothing is written, not even the owner row.
		if (request.getAccountIds() == null) {
			return;
		}

		List<SuperTeamMemberImpl> members = new ArrayList<>();

		long timetag = team.getMemberTimeTag();
		// A zero member time tag falls back to the creation time, e.g. tag 0 and create time 1000
		// give join and update times of 1000.
		if (timetag == 0) {
			timetag = team.getCreateTime();
		}

		if (created) {
			for (String account : request.getAccountIds()) {
				if (account.equals(NimConfig.getAccount())) {
					continue;
				}
				if ((ids != null) && (ids.contains(account))) {
					continue;
				}
				SuperTeamMemberImpl teamMember = new SuperTeamMemberImpl();
				teamMember.setTid(team.getId());
				teamMember.setValid(1);
				teamMember.setAccount(account);
				teamMember.setType(TeamMemberType.Normal.getValue());
				String captain = NimConfig.getAccount();
				teamMember.setInvitorAccid(captain);
				teamMember.setJoinTime(timetag);
				teamMember.setUpdateTime(timetag);
				members.add(teamMember);
			}
		}
		SuperTeamMemberImpl myself = new SuperTeamMemberImpl();
		myself.setTid(team.getId());
		myself.setValid(1);
		myself.setAccount(NimConfig.getAccount());
		myself.setType(TeamMemberType.Owner.getValue());
		String captain = NimConfig.getAccount();
		myself.setInvitorAccid(captain);
		myself.setJoinTime(timetag);
		myself.setUpdateTime(timetag);
		members.add(myself);

		SuperTeamDBHelper.saveTeamMembers(members);
	}
}
