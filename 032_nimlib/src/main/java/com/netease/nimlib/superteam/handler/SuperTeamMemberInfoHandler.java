/*
 * Handles the member detail response. On success a MemberListResponse34 is mapped to
 * SuperTeamMemberImpl objects and passed to notifyResult, while a null or failed response is
 * passed on with null data.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.response.MemberListResponse34;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

/**
 * 超大群成员详情响应处理
 */

public class SuperTeamMemberInfoHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        if (response == null || !response.isSuccess()) {
            notifyResult(response, null);
            return;
        }

        // Only MemberListResponse34 is handled. A successful response of another type returns with
        // no notifyResult call at all.
        if (response instanceof MemberListResponse34) {
            queryTeamMembers((MemberListResponse34) response);
        }
    }

    private void queryTeamMembers(MemberListResponse34 response) {
        // Builds one SuperTeamMemberImpl per member packet in the response.
        List<SuperTeamMemberImpl> members = CollectionUtils.map(response.getMembers(), true, item -> SuperTeamMemberImpl.fromProperty(item));
        notifyResult(response, members);
    }
}
