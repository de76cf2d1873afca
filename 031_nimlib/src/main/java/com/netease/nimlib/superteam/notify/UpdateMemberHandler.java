/*
 * Handles replies to super-team member add and remove requests. On success it stores the reply's
 * time tag against the team id taken from the original request, then completes the caller's
 * callback.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.response.SuperUpdateMemberResponse;

public class UpdateMemberHandler extends com.netease.nimlib.biz.handler.ResponseHandler {

    @Override
    public void handle(com.netease.nimlib.biz.response.Response response) {
        if (response.isSuccess()) {
            String tid = null;
            // The team id comes from the request that produced this reply and is chosen by command
            // id: 6 reads a RemoveMembersRequest and 5 reads an AddMembersRequest.
            if (response.getCommandId() == 6) {
            	tid = ((com.netease.nimlib.biz.request.team.RemoveMembersRequest) this.getRequest(response)).getTid();
            } else if (response.getCommandId() == 5) {
            	tid = ((com.netease.nimlib.biz.request.team.AddMembersRequest) this.getRequest(response)).getTid();
            }
            SuperTeamDBHelper.updateTeamMemberTimeTag(tid, ((SuperUpdateMemberResponse) response).getTimeTag());
        }
        if (response.getCommandId() == 5) {
            // 813 按成功回调，并带回失败的帐号
            if (response.getHeader().getResCode() == 813) {
                // Rewriting 813 to 200 before the callback makes the caller see a success that
                // still carries the failed accounts.
                response.getHeader().setResCode(200);
            }
            this.callback(response, ((SuperUpdateMemberResponse) response).getFailedAccounts());
        } else if (response.getCommandId() == 6) {
            this.callback(response, null);
        }
    }
}
