/*
 * Stores member records for the current account across super teams, taken from a sync response. On
 * success every property is parsed into a TeamMemberInfo and the count and time tag are logged. A
 * non-empty result is saved through the dispatcher, and the response time tag is recorded. A
 * failed response changes nothing.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.TimeTagStore;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamMemberInfo;
import com.netease.nimlib.superteam.model.TeamScope;
import com.netease.nimlib.superteam.response.MyMemberSyncResponse;

import java.util.ArrayList;
import java.util.List;

public final class TeamMemberListHandler extends ResponseHandler {
	public final void onResponse(Response response) {
		if (response.isSuccess()) {
			MyMemberSyncResponse syncResponse = (MyMemberSyncResponse) (Object) response;
			long timeTag = syncResponse.getTimeTag();
			List<TeamMemberInfo> members = new ArrayList();
			for (Property property : (List<Property>) (List) syncResponse.getProperties()) {
				members.add(TeamMemberInfo.fromProperty(property));
			}
			NimLog.info("ui", "sync my super team member size=" + members.size() + ", response timetag=" + timeTag);
			if (members.size() > 0) {
				TeamEventDispatcher.saveMembers(members, TeamScope.SUPER_TEAM);
			}
			// Recorded even when the response held no members.
			TimeTagStore.setMySuperTeamMemberTimeTag(timeTag);
		}
	}
}
