/*
 * Turns a member list response into SuperTeamMemberImpl objects and reports them as the request's
 * result. Failures are reported with a null result.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.response.MemberListResponse33;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

public class SuperTeamInfoHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // A null or failed response still reaches notifyResult, with null data.
        if (response == null || !response.isSuccess()) {
            notifyResult(response, null);
            return;
        }

        // A successful response of any other type falls through with no notifyResult call at all.
        if (response instanceof MemberListResponse33) {
            querySuperTeamInfo((MemberListResponse33) response);
        }
    }

    private void querySuperTeamInfo(MemberListResponse33 response) {
        // Builds one SuperTeamMemberImpl per packet. Each item is read as a SparseValueMap, and
        // true is passed through to CollectionUtils.map.
        List<SuperTeamMemberImpl> memberInfos = CollectionUtils.map(response.getMembers(), true, item -> SuperTeamMemberImpl.fromProperty(item));
        notifyResult(response, memberInfos);
    }
}
