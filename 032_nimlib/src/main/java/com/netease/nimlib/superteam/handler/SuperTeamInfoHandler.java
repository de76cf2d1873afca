package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.property.TeamFieldsPacket;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.superteam.response.SuperTeamMemberListResponse;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

public class SuperTeamInfoHandler extends ResponseHandler {

    @Override
    public void processResponse(Response response) {
        // A null or failed response still notifies, with null data, so the caller always gets a
        // result.
        if (response == null || !response.isSuccess()) {
            notifyResult(response, null);
            return;
        }

        if (response instanceof SuperTeamMemberListResponse) {
            querySuperTeamInfo((SuperTeamMemberListResponse) response);
        }
    }

    private void querySuperTeamInfo(SuperTeamMemberListResponse response) {
        // Builds one SuperTeamMemberInfo per packet. Each item is read as a TeamFieldsPacket, and
        // true is passed through to CollectionUtils.map.
        List<SuperTeamMemberInfo> memberInfos = CollectionUtils.map(response.getMembers(), true, item -> SuperTeamMemberInfo.fromProperty((TeamFieldsPacket) item));
        notifyResult(response, memberInfos);
    }
}
