package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.SuperTeamCache;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.superteam.request.GetSuperTeamMemberRequest;
import com.netease.nimlib.superteam.response.SuperTeamMemberSyncResponse;

public class SuperTeamMemberSyncHandler extends ResponseHandler {

    @Override
    public void processResponse(Response response) {
        if (!response.isSuccess()) {
            return;
        }
        SuperTeamMemberSyncResponse cr = (SuperTeamMemberSyncResponse) response;
        // The team id comes from the sent request, not the response. Without a matching request
        // there is no key to store the timetag under.
        GetSuperTeamMemberRequest request = (GetSuperTeamMemberRequest) getRequest(response);
        if (request == null) {
            return;
        }
        long serverCurrentTime = cr.getTimetag();
        // The timetag is kept per team id, apart from the other teams' timetags.
        SuperTeamCache.saveSuperTeamMemberSyncTimetag(request.getTeamId(), serverCurrentTime);
        NimLog.d("GET_SUPER_TEAM_MEMBER", "time = " + serverCurrentTime);
    }
}
