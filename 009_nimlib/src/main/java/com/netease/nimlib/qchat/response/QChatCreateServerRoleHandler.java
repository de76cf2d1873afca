/*
 * Wraps the server role returned for a role creation in a QChatCreateServerRoleResult and reports
 * it through notifyCallback. Failures are reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.CreateServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerRoleResult;

public class QChatCreateServerRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // The cast assumes successful replies routed here are always CreateServerRoleResponse.
        CreateServerRoleResponse createServerRoleResponse = (CreateServerRoleResponse) response;
        QChatCreateServerRoleResult result = new QChatCreateServerRoleResult(createServerRoleResponse.getServerRole());
        notifyCallback(response, result);
    }
}
