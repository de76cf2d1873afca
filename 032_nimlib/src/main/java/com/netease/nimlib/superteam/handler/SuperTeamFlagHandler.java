package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.response.SuperTeamFlagResponse;
import com.netease.nimlib.superteam.sync.SyncMode;

public class SuperTeamFlagHandler extends ResponseHandler {

    @Override
    public void processResponse(Response response) {
        if (response.isSuccess()) {
            SuperTeamInfo superTeamInfo = SuperTeamInfo.fromProperty(((SuperTeamFlagResponse) response).getTeamProperty());
            // The member flag is set to 1 on every successful response before the team is synced.
            superTeamInfo.setMemberFlag(1);
            SuperTeamSyncer.syncTeam(superTeamInfo, SyncMode.DEFAULT);
        }
    }
}
