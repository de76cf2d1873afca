/*
 * Wraps the channel roles that a successful reply lists for the given server role IDs in a result
 * object; failure sends a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingChannelRolesByServerRoleIdsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelRolesByServerRoleIdsResult;

public class GetExistingChannelRolesByServerRoleIdsResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The cast assumes the reply type without checking it first.
        QChatGetExistingChannelRolesByServerRoleIdsResponse res = (QChatGetExistingChannelRolesByServerRoleIdsResponse) response;
        sendResult(response, new QChatGetExistingChannelRolesByServerRoleIdsResult(res.getRoleList()));
    }
}
