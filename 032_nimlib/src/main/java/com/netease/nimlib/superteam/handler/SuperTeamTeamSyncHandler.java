/*
 * Handles a super team synced from another device. The team packet is read, stamped with the
 * current server time, marked valid and joined, and then saved. Before the save, a
 * TeamOperationRequest for the same team id with timetag 0 is dispatched.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.request.ProtocolRequest101;
import com.netease.nimlib.superteam.request.TeamOperationRequest;

public class SuperTeamTeamSyncHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            return;
        }
        // The response is cast straight to ProtocolRequest101, so a successful response of another
        // type fails here.
        ProtocolRequest101 cr = (ProtocolRequest101) response;
        SuperTeamImpl superTeamInfo = SuperTeamImpl.fromProperty(cr.getTeamPacket());
        // 多端同步回来的，肯定本人加入的
        // updateTime使用的是服务端的时间
        superTeamInfo.setTimeTag(ServerTimeHelper.getServerTime());
        superTeamInfo.setValidFlag(1);
        superTeamInfo.setMemberFlag(1);
        // 同步TeamMember
        TeamOperationRequest request = new TeamOperationRequest();
        request.setTeamId(superTeamInfo.getId());
        request.setTimetag(0L);
        RequestDispatcher.getInstance().send(request);
        SuperTeamHelper.saveTeam(superTeamInfo);
    }
}
