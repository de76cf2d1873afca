/*
 * Reports the outcome of adding members to a server role as a QChatAddMembersToServerRoleResult,
 * built from the added ids and the failed ids in the reply. A failure is reported through
 * notifyCallback with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.AddMembersToServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddMembersToServerRoleResult;

public class QChatAddMembersToServerRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        AddMembersToServerRoleResponse addMembersToServerRoleResponse = (AddMembersToServerRoleResponse) response;
        // Both id lists come from the reply, so partial success is reported as a success carrying
        // failed ids.
        QChatAddMembersToServerRoleResult result = new QChatAddMembersToServerRoleResult(addMembersToServerRoleResponse.getAddedIds(), addMembersToServerRoleResponse.getFailedIds());
        notifyCallback(response, result);
    }
}
