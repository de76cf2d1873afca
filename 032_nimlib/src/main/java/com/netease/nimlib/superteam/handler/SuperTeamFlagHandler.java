/*
 * On a successful TeamResponse23, rebuilds the team from its packet, marks it with member flag 1
 * and saves it through SuperTeamHelper. Failed responses change nothing.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.response.TeamResponse23;

public class SuperTeamFlagHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            // A successful response of another type would fail this cast.
            SuperTeamImpl superTeamInfo = SuperTeamImpl.fromProperty(((TeamResponse23) response).getTeamPacket());
            superTeamInfo.setMemberFlag(1);
            SuperTeamHelper.saveTeam(superTeamInfo);
        }
    }
}
