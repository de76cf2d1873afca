/*
 * Applies a sync of the current user's own membership records across super teams. Each property
 * from the response becomes a SuperTeamMember2, and the batch is merged through TeamSyncManager.
 * The conversation team cache is then refreshed with what that call returns, and finally the
 * response time tag is stored.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.superteam.SuperTeamMember2;
import com.netease.nimlib.superteam.response.SyncMySuperTeamResponse;
import com.netease.nimlib.v2.team.TeamSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步我的超大群成员信息
 */
public class SyncMySuperTeamHandler extends com.netease.nimlib.biz.handler.ResponseHandler {

    @Override
    public void handle(com.netease.nimlib.biz.response.Response response) {
        if (!response.isSuccess()) {
            return;
        }
        SyncMySuperTeamResponse res = (SyncMySuperTeamResponse)response;
        long timeTag = res.getTimeTag();
        List<SuperTeamMember2> saveMembers = new ArrayList<SuperTeamMember2>();
        // The double cast turns the members list into a list of Property without a checked
        // conversion.
        List<Property> members = (List<Property>) (List) res.getMembers();
        for (Property member : members) {
        	SuperTeamMember2 tm = SuperTeamMember2.fromProperty(member);
            saveMembers.add(tm);
        }
        com.netease.nimlib.log.SdkLog.info("ui",
                "sync my super team member size=" + saveMembers.size() + ", response timetag=" + timeTag);

        if (saveMembers.size() > 0) {
            List messages = TeamSyncManager.syncMembers(saveMembers,com.netease.nimlib.superteam.constant.TeamKind.SUPER_TEAM,false,false);
            com.netease.nimlib.v2.conversation.cache.ConversationTeamCache.getInstance().refresh(messages);
        }
        // The time tag is saved even when the member list is empty, so an empty sync still records
        // it.
        com.netease.nimlib.biz.TimeTagStore.saveMySuperTeamMemberTimeTag(timeTag);
    }
}
