/*
 * Delivers the server roles found for the queried accounts, as a map taken from the reply, to the
 * caller; a failed reply yields a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetServerRolesByAccidResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingServerRolesByAccidsResult;

public class GetExistingServerRolesByAccidsResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The reply is read as QChatGetServerRolesByAccidResponse, whose role map is passed
        // through unchanged.
        QChatGetServerRolesByAccidResponse res = (QChatGetServerRolesByAccidResponse) response;
        sendResult(response, new QChatGetExistingServerRolesByAccidsResult(res.getRoleMap()));
    }
}
