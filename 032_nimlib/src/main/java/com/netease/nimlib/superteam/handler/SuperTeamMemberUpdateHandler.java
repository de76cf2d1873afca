/*
 * On success, uses the originating request's fields through SuperTeamHelper: first it updates the
 * team's time with the response timetag, then it updates the member itself.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.response.UpdateMemberInfoResponse;

public class SuperTeamMemberUpdateHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            RequestContext request = (RequestContext) getRequest(response);
            if (request != null) {
                SuperTeamHelper.updateTeamTime(request.getRequestReader().getString(1), ((UpdateMemberInfoResponse) response).getTimetag());
                SuperTeamHelper.updateMember(request.getRequestReader());
            }
        }

        // Reached on success and failure alike, and always with null data, so no member object is
        // reported.
        notifyResult(response, null);

    }
}
