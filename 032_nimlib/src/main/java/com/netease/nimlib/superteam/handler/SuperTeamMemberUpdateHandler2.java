package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.request.TeamValueRequest;

/**
 * On success, the request's fields are applied to the stored team. Nothing is stored if the
 * request cannot be found. The result is notified in every case.
 */
public class SuperTeamMemberUpdateHandler2 extends ResponseHandler {
    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            TeamValueRequest request = (TeamValueRequest) this.getRequest(response);
            if (request != null) {
                SuperTeamHelper.updateTeam(request.getValue(), request.getFields());
            }
        }

        this.notifyResult(response, null);
    }
}
