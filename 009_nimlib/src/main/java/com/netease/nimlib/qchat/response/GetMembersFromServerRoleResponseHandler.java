/*
 * Hands the members of a server role, taken from a successful reply, to the caller as a
 * QChatGetMembersFromServerRoleResult; failure yields a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetMembersFromServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMembersFromServerRoleResult;

public class GetMembersFromServerRoleResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The list comes from getRoleMemberList and is passed through without conversion.
        QChatGetMembersFromServerRoleResponse res = (QChatGetMembersFromServerRoleResponse) response;
        sendResult(response, new QChatGetMembersFromServerRoleResult(res.getRoleMemberList()));
    }
}
