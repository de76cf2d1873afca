/*
 * Handles the sync of this account's own team member records. Each entry of a successful reply
 * becomes a team member, and the members are applied to their teams. The conversation data of the
 * teams returned by that update is then completed. Last, the reply's time tag is stored so the
 * next sync starts from it.
 */
package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.team.response.TeamMsgSyncResponse;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.team.TeamMemberImpl;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步我的群成员信息
 */

public class SyncMyTeamMemberHandler extends ResponseHandler
{
    @Override
    public void handle(Response response)
    {
        if (!response.isSuccess())
        {
            // On failure no callback runs and the time tag stays unchanged.
            return;
        }
        TeamMsgSyncResponse myMembersResponse = (TeamMsgSyncResponse) response;
        // The tag is read first so it can be logged with the member count and stored at the end.
        long timeTag = myMembersResponse.getTimeTag();
        ArrayList<TeamMemberImpl> myTeamMembers = new ArrayList<>();
        for(SparseValueMap bodyItem : myMembersResponse.getMemberFields())
        {
            myTeamMembers.add(TeamMemberImpl.fromProperty(bodyItem));
        }
        NimLog.info("ui", "sync my team member size=" + myTeamMembers.size()
                + ", response timetag=" + timeTag);
        // An empty list skips the cache update, but the time tag below is still stored.
        if(myTeamMembers.size() > 0)
        {
            // Only the teams this update returns have their conversation data completed on the
            // next line.
            List<TeamImpl> updatedTeams = V2TeamHelper.updateTeamMembers(myTeamMembers, false, false);
            V2ConversationDBHelper.getInstance().completeDataByTeams(updatedTeams, true);
        }
        // The tag is saved last, so it advances only after the members were applied. If anything
        // above throws, the stored tag stays as it was and the next sync starts again from it.
        SyncTimestampStore.saveMyTeamMemberTimeTag(timeTag);
    }
}
