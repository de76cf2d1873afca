/*
 * Wraps the permission flag from a successful permission check in a QChatCheckPermissionResult and
 * reports it through notifyCallback. Failures are reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.CheckPermissionResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionResult;

public class QChatCheckPermissionHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        CheckPermissionResponse checkPermissionResponse = (CheckPermissionResponse) response;
        // A successful check can still carry a false flag, which is reported as a success.
        QChatCheckPermissionResult result = new QChatCheckPermissionResult(checkPermissionResponse.getHasPermission());
        notifyCallback(response, result);
    }
}
