/*
 * Passes the channel role list from a successful reply to the caller as a
 * QChatGetChannelRolesResult; a failed reply yields a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelRolesResult;

public class GetChannelRolesResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The cast assumes the success reply type; no instanceof check guards it.
        QChatGetChannelRolesResponse res = (QChatGetChannelRolesResponse) response;
        sendResult(response, new QChatGetChannelRolesResult(res.getRoleList()));
    }
}
