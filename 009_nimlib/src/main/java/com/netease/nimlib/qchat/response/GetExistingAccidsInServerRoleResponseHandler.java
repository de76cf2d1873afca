/*
 * Returns the account IDs that a successful reply reports for a server role, wrapped in a
 * QChatGetExistingAccidsInServerRoleResult; a failure sends a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingAccidsInServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsInServerRoleResult;

public class GetExistingAccidsInServerRoleResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The cast is unchecked, so a success reply of any other type would throw
        // ClassCastException.
        QChatGetExistingAccidsInServerRoleResponse res = (QChatGetExistingAccidsInServerRoleResponse) response;
        sendResult(response, new QChatGetExistingAccidsInServerRoleResult(res.getAccidList()));
    }
}
