/*
 * After a successful member sync, takes the value from the response's getSequence and stores it as
 * the member sync time for the team id at string field 1 of the originating request.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.SuperTeamCache;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.response.TimestampResponse;

public class SuperTeamMemberSyncHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            return;
        }
        TimestampResponse cr = (TimestampResponse) response;
        RequestContext request = (RequestContext) getRequest(response);
        // Without the request there is no team id to key the time by, so nothing is stored.
        if (request == null) {
            return;
        }
        long serverCurrentTime = cr.getSequence();
        SuperTeamCache.setMemberSyncTime(request.getRequestReader().getString(1), serverCurrentTime);
        NimLog.d("GET_SUPER_TEAM_MEMBER", "time = " + serverCurrentTime);
    }
}
