package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.property.TeamFieldsPacket;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.superteam.response.SuperTeamMemberInfoResponse;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

/**
 * 超大群成员详情响应处理
 */

public class SuperTeamMemberInfoHandler extends ResponseHandler {
    @Override
    public void processResponse(Response response) {
        // A null or failed response still notifies with null data, so the waiting caller is not
        // left without a result.
        if (response == null || !response.isSuccess()) {
            notifyResult(response, null);
            return;
        }

        if (response instanceof SuperTeamMemberInfoResponse) {
            queryTeamMembers((SuperTeamMemberInfoResponse) response);
        }
    }

    private void queryTeamMembers(SuperTeamMemberInfoResponse response) {
        // Builds one SuperTeamMemberInfo per member packet in the response. Every item must be a
        // TeamFieldsPacket, or the cast fails.
        List<SuperTeamMemberInfo> members = CollectionUtils.map(response.getMembers(), true, item -> SuperTeamMemberInfo.fromProperty((TeamFieldsPacket) item));
        notifyResult(response, members);
    }
}
