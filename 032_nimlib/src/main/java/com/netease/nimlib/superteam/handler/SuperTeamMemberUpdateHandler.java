package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.superteam.SuperTeamStore;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.request.UpdateSuperTeamMemberRequest;
import com.netease.nimlib.superteam.response.UpdateSuperTeamMemberResponse;
import com.netease.nimlib.superteam.sync.SyncMode;

public class SuperTeamMemberUpdateHandler extends ResponseHandler {
    @Override
    public void processResponse(Response response) {
        if (response.isSuccess()) {
            UpdateSuperTeamMemberRequest request = (UpdateSuperTeamMemberRequest) getRequest(response);
            // On success, the team timetag is stored before the member fields are applied locally.
            SuperTeamStore.updateTimetag(request.getTeamId(), ((UpdateSuperTeamMemberResponse) response).getTimetag());
            SuperTeamSyncer.syncMember(request.getTeamId(), request.getAccount(), request.getFields(), SyncMode.DEFAULT);
        }

        // The result is notified on success and failure alike, always with null data.
        notifyResult(response, null);

    }
}
