/*
 * Wraps the member role returned by a successful add-member-role reply in a
 * QChatAddMemberRoleResult and reports it through notifyCallback. A failure is reported with a
 * null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.AddMemberRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddMemberRoleResult;

public class QChatAddMemberRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // The cast relies on successful replies routed here always being AddMemberRoleResponse.
        AddMemberRoleResponse addMemberRoleResponse = (AddMemberRoleResponse) response;
        QChatAddMemberRoleResult result = new QChatAddMemberRoleResult(addMemberRoleResponse.getMemberRole());
        notifyCallback(response, result);
    }
}
