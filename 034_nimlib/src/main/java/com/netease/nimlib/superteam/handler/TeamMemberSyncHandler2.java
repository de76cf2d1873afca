/*
 * Applies a member sync response for one super team. In refresh mode the response is the full
 * member list and replaces the stored members. Stored members missing from it are flagged invalid
 * and reported as removed, and the current account's own entry also updates its own-member record.
 * Otherwise entries are applied one by one: those whose valid flag is not 1 are deleted and
 * reported removed, and the rest are saved. In both modes the team's time tag is stored and
 * accounts lacking cached user info are fetched.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.biz.TimeTagStore;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.notify.ObserverNotifier;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamMemberInfo;
import com.netease.nimlib.superteam.TeamStorage;
import com.netease.nimlib.superteam.model.TeamScope;
import com.netease.nimlib.superteam.response.MemberSyncResponse;
import com.netease.nimlib.user.UserInfoFetcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class TeamMemberSyncHandler2 extends ResponseHandler {
	public final void onResponse(Response response) {
		if (response.isSuccess()) {
			MemberSyncResponse syncResponse = (MemberSyncResponse) response;
			String teamId = syncResponse.getTeamId();
			List members = new ArrayList();
			List removedMembers = new ArrayList();
			List accountsToFetch = new ArrayList();
			TeamMemberInfo member;
			if (syncResponse.isRefresh()) {
				// Holds the accounts in the response, so stored members no longer listed can be
				// found below.
				HashSet accounts = new HashSet();
				for (Property property : syncResponse.getProperties()) {
					member = TeamMemberInfo.fromProperty(property);
					members.add(member);
					accounts.add(member.getAccount());
					if (member.getAccount().equals(SdkState.currentAccount())) {
						TeamEventDispatcher.updateMyMember(member, TeamScope.SUPER_TEAM);
					}
					if (UserInfoFetcher.isMissing(member.getAccount())) {
						accountsToFetch.add(member.getAccount());
					}
				}
				// For example, stored A, B, C against response A, C gives B a valid flag of 0 and
				// adds it to removedMembers.
				Iterator it = TeamStorage.queryMembers(teamId).iterator();
				while (it.hasNext()) {
					member = (TeamMemberInfo) it.next();
					if (accounts.contains(member.getAccount())) {
						continue;
					} else {
						member.setValidFlag(0);
						removedMembers.add(member);
					}
				}
				TeamStorage.replaceMembers(teamId, members, removedMembers);
				ObserverNotifier.notifyMemberUpdate(members, TeamScope.SUPER_TEAM);
			} else {
				for (Property property : syncResponse.getProperties()) {
					member = TeamMemberInfo.fromProperty(property);
					// A flag of 0, or any value other than 1, counts as a removal.
					if (member.getValidFlag() != 1) {
						TeamStorage.deleteMember(teamId, member.getAccount());
						removedMembers.add(member);
					} else {
						// Only this branch stamps the response's team id onto members;
						// refresh-mode members keep whatever fromProperty set.
						member.setTeamId(teamId);
						members.add(member);
						if (UserInfoFetcher.isMissing(member.getAccount())) {
							accountsToFetch.add(member.getAccount());
						}
					}
				}
				if (members.size() > 0) {
					TeamEventDispatcher.saveMembers(members, TeamScope.SUPER_TEAM);
				}
			}
			// Called in both modes, even when the list is empty.
			ObserverNotifier.notifyMemberRemove(removedMembers, TeamScope.SUPER_TEAM);
			TimeTagStore.setSuperTeamMemberTimeTag(teamId, syncResponse.getTimeTag());
			if (!accountsToFetch.isEmpty()) {
				UserInfoFetcher.fetch(accountsToFetch);
			}
			NimLog.debug("SYNC_SUPER_TEAM_MEMBER", "refresh =  " + syncResponse.isRefresh() + ", tid = " + teamId + " , member size = " + members.size() + " , time = " + syncResponse.getTimeTag());
		}
	}
}
