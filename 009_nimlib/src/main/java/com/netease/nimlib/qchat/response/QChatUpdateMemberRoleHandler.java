/*
 * Wraps the member role returned for a member-role update in a QChatUpdateMemberRoleResult and
 * reports it through notifyCallback. A failed reply is reported the same way, with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMemberRoleResult;

public class QChatUpdateMemberRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // This line is reached only after the success check. The cast assumes that every
        // successful reply routed here is an UpdateMemberRoleResponse.
        com.netease.nimlib.qchat.response2.QChatUpdateMemberRoleHandler updateMemberRoleResponse = (com.netease.nimlib.qchat.response2.QChatUpdateMemberRoleHandler) response;
        QChatUpdateMemberRoleResult result = new QChatUpdateMemberRoleResult(updateMemberRoleResponse.getMemberRole());
        notifyCallback(response, result);
    }
}
