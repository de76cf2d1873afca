package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.request.GetSuperTeamMemberRequest;
import com.netease.nimlib.superteam.request.SuperTeamSyncNotify;
import com.netease.nimlib.superteam.sync.SyncMode;

public class SuperTeamTeamSyncHandler extends ResponseHandler {

    @Override
    public void processResponse(Response response) {
        if (!response.isSuccess()) {
            return;
        }
        SuperTeamSyncNotify cr = (SuperTeamSyncNotify) (Object) response;
        SuperTeamInfo superTeamInfo = SuperTeamInfo.fromProperty(cr.getTeamProperty());
        // 多端同步回来的，肯定本人加入的
        // updateTime使用的是服务端的时间
        superTeamInfo.setUpdateTime(SDKCache.getCurrentTime());
        // Both flags are set to 1 so the local copy is stored as a valid team the user belongs to.
        superTeamInfo.setValidFlag(1);
        superTeamInfo.setMemberFlag(1);
        // 同步TeamMember
        GetSuperTeamMemberRequest request = new GetSuperTeamMemberRequest();
        request.setTeamId(superTeamInfo.getId());
        // Uses timetag 0 instead of the stored member sync timetag for this team.
        request.setTimetag(0L);
        RequestManager.getInstance().send(request);
        // The member request is sent before the team is synced locally, and it is not awaited.
        SuperTeamSyncer.syncTeam(superTeamInfo, SyncMode.DEFAULT);
    }
}
