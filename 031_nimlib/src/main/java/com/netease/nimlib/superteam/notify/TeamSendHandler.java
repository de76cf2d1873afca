/*
 * Applies the outcome of a super-team member-info update to local data. When the reply carries
 * member info, that info is stored. Otherwise the request's own member info is reused, with the
 * current account added, so the local copy still reflects the change. The caller always receives a
 * null result.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.AccountState;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.team.SuperUpdateMemberInfoRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.superteam.event.SuperTeamEventNotifier;
import com.netease.nimlib.superteam.response.SuperUpdateMemberInfoResponse;
import com.netease.nimlib.v2.team.TeamSyncManager;

public class TeamSendHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        if (packet.isSuccess()) {
            SuperUpdateMemberInfoRequest request = (SuperUpdateMemberInfoRequest) getRequest(packet);
            SuperUpdateMemberInfoResponse response = (SuperUpdateMemberInfoResponse) packet;
            if (response.getMemberInfo() == null) {
                Property property = request.getMemberInfo();
                // The request's property gets key 3 set to the logged-in account before it is
                // passed on for storage.
                property.put(3, AccountState.getAccount());
                TeamSyncManager.updateMember(property, SuperTeamEventNotifier.SOURCE, true);
            } else {
                TeamSyncManager.updateMember(response.getMemberInfo(), SuperTeamEventNotifier.SOURCE, true);
            }
        }
        notifyResult(packet, null);
    }
}
