/*
 * Delivers the member role list from a successful reply to the caller as a
 * QChatGetMemberRolesResult, or a null result when the call failed.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetMemberRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMemberRolesResult;

public class GetMemberRolesResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The cast is unchecked; only QChatGetMemberRolesResponse may arrive here.
        QChatGetMemberRolesResponse res = (QChatGetMemberRolesResponse) response;
        sendResult(response, new QChatGetMemberRolesResult(res.getRoleList()));
    }
}
