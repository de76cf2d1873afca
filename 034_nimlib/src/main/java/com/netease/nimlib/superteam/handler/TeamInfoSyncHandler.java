/*
 * Applies a super-team info sync response to local storage. A full sync first resets the known
 * teams and then collects every team in the response. An incremental sync collects only teams
 * whose integer fields 8 and 13 are both nonzero. It marks the rest invalid, saving any that were
 * not stored yet. Collected teams are saved in one batch and observers are notified. Then the
 * response's time tag is recorded. A failed response changes nothing, not even the time tag.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.TimeTagStore;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.notify.ObserverNotifier;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamInfoParser;
import com.netease.nimlib.superteam.TeamStorage;
import com.netease.nimlib.superteam.model.TeamScope;
import com.netease.nimlib.superteam.response.TeamInfoSyncResponse;

import java.util.ArrayList;
import java.util.List;

public final class TeamInfoSyncHandler extends ResponseHandler {
	public final void onResponse(Response response) {
		if (response.isSuccess()) {
			TeamInfoSyncResponse syncResponse = (TeamInfoSyncResponse) response;
			List teams = new ArrayList();
			if (syncResponse.isFullSync()) {
				TeamEventDispatcher.resetTeams();
				for (Property property : syncResponse.getProperties()) {
					teams.add(TeamInfoParser.fromProperty(property));
				}
			} else {
				for (Property property : syncResponse.getProperties()) {
					// A team is collected only if field 8 and field 13 are both nonzero. For
					// example, 8=1 and 13=0 still goes to the invalid branch.
					boolean notValid = property.getInteger(8) == 0;
					if (!notValid && property.getInteger(13) != 0) {
						teams.add(TeamInfoParser.fromProperty(property));
					} else {
						String teamId = property.getString(1);
						// A team not yet in storage is saved before it is marked invalid, so the
						// invalid team still has a local record.
						if (TeamStorage.queryTeam(teamId) == null) {
							TeamEventDispatcher.saveTeam(TeamInfoParser.fromProperty(property), TeamScope.SUPER_TEAM);
						}
						TeamEventDispatcher.markTeamInvalid(teamId, TeamScope.SUPER_TEAM, true, true);
					}
				}
			}
			if (teams.size() > 0) {
				TeamStorage.saveTeams(teams);
				NimLog.superTeamInfo("save team info and size is " + teams.size());
			}
			if (teams.size() > 0) {
				ObserverNotifier.notifyTeamUpdate(teams, TeamScope.SUPER_TEAM);
			}
			// Recorded on every successful response, even when no teams were collected.
			TimeTagStore.setSuperTeamTimeTag(syncResponse.getTimeTag());
		}
	}
}
