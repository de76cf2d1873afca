/*
 * Wraps the role returned for a server-role update in a QChatUpdateServerRoleResult and reports it
 * through notifyCallback. A failure is reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.UpdateServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerRoleResult;

public class QChatUpdateServerRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // The cast assumes successful replies routed here are always UpdateServerRoleResponse.
        UpdateServerRoleResponse updateServerRoleResponse = (UpdateServerRoleResponse) response;
        QChatUpdateServerRoleResult result = new QChatUpdateServerRoleResult(updateServerRoleResponse.getRole());
        notifyCallback(response, result);
    }
}
