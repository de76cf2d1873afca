/*
 * Applies the outcome of a super-team member-info update to local data. When the reply carries
 * member info, that info is stored. Otherwise the request's own member info is reused, with the
 * current account added, so the local copy still reflects the change. The caller always receives a
 * null result.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.response.SuperUpdateMemberInfoResponse;

public class TeamSendHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        if (packet.isSuccess()) {
            RequestContext request = (RequestContext) getRequest(packet);
            SuperUpdateMemberInfoResponse response = (SuperUpdateMemberInfoResponse) packet;
            if (response.getMemberInfo() == null) {
                SparseValueMap property = request.getRequestReader();
                // The request's property gets key 3 set to the logged-in account before it is
                // passed on for storage.
                property.put(3, NimConfig.getAccount());
                SuperTeamHelper.updateMember(property);
            } else {
                SuperTeamHelper.updateMember(response.getMemberInfo());
            }
        }
        notifyResult(packet, null);
    }
}
