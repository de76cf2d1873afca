package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.request.TeamValueRequest;
import com.netease.nimlib.superteam.service.SuperTeamService;

/**
 * On success, the request's value is applied to the team's member record. Nothing is stored if the
 * request cannot be found. The result is notified in every case.
 */
public class SuperTeamMemberUpdateHandler2 extends BaseHandler {
    public void handle(Response response) {
        if (response.isSuccess()) {
            TeamValueRequest request = (TeamValueRequest) this.getRequest(response);
            if (request != null) {
                SuperTeamSyncer.updateMember(request.getTeamId(), request.getValue(), SuperTeamService.SERVICE_TAG);
            }
        }

        this.notifyResult(response, null);
    }
}
