/*
 * Wraps the permission options from a successful multi-permission check in a
 * QChatCheckPermissionsResult and reports it through notifyCallback. A failed reply gets a null
 * result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.CheckPermissionsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionsResult;

public class QChatCheckPermissionsHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // The cast assumes successful replies routed here are always CheckPermissionsResponse.
        CheckPermissionsResponse checkPermissionsResponse = (CheckPermissionsResponse) response;
        QChatCheckPermissionsResult result = new QChatCheckPermissionsResult(checkPermissionsResponse.getPermissionOptions());
        notifyCallback(response, result);
    }
}
