/*
 * Handles a fetched super team. On success the team is parsed from the response and passed to
 * SuperTeamSyncer in default mode. It overrides processResponse of the biz ResponseHandler, not
 * handle.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamStore;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.response.GetSuperTeamResponse;
import com.netease.nimlib.superteam.sync.SyncMode;

public class SuperTeamMyTeamHandler extends ResponseHandler {
    @Override
    public void processResponse(Response response) {
        if (response.isSuccess()) {
            GetSuperTeamResponse involveResponse = (GetSuperTeamResponse) response;
            SuperTeamInfo team = SuperTeamInfo.fromProperty(involveResponse.getTeamProperty());
            // Member flag 1 is set only when a stored copy exists and isMyTeam holds. A team not
            // yet stored keeps the flag that fromProperty gave it.
            SuperTeamInfo oldTeam = SuperTeamStore.queryTeam(team.getId());
            if (oldTeam != null && oldTeam.isMyTeam()) {
                team.setMemberFlag(1);
            }
            SuperTeamSyncer.syncTeam(team, SyncMode.DEFAULT);
        }
    }
}
