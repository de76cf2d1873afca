/*
 * Wraps the role priorities returned for a role-priorities update in a
 * QChatUpdateServerRolePrioritiesResult and reports it through notifyCallback. Failures are
 * reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.UpdateServerRolePrioritiesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerRolePrioritiesResult;

public class QChatUpdateServerRolePrioritiesHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // The cast assumes every successful reply routed here is an
        // UpdateServerRolePrioritiesResponse.
        UpdateServerRolePrioritiesResponse updateServerRoleResponse = (UpdateServerRolePrioritiesResponse) response;
        QChatUpdateServerRolePrioritiesResult result = new QChatUpdateServerRolePrioritiesResult(updateServerRoleResponse.getRolePriorities());
        notifyCallback(response, result);
    }
}
