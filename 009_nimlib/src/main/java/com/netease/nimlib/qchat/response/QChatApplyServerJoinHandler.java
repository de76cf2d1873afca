/*
 * Wraps the server member info returned for a server join application in a
 * QChatApplyServerJoinResult and reports it through notifyCallback. A failure is reported with a
 * null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.ApplyServerJoinResponse;
import com.netease.nimlib.sdk.qchat.result.QChatApplyServerJoinResult;

public class QChatApplyServerJoinHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // The cast assumes successful replies routed here are always ApplyServerJoinResponse.
        ApplyServerJoinResponse applyChannelJoinResponse = (ApplyServerJoinResponse) response;
        QChatApplyServerJoinResult result = new QChatApplyServerJoinResult(applyChannelJoinResponse.getServerMemberInfo());
        notifyCallback(response, result);
    }
}
