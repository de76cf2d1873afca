/*
 * Wraps the member roles returned for a channel category in a
 * QChatGetChannelCategoryMemberRolesResult, sending a null result instead when the reply reports
 * failure.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoryMemberRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryMemberRolesResult;

public class GetChannelCategoryMemberRolesResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // A successful reply is cast without a type check, so only
        // QChatGetChannelCategoryMemberRolesResponse instances may reach this point.
        QChatGetChannelCategoryMemberRolesResponse res = (QChatGetChannelCategoryMemberRolesResponse) response;
        sendResult(response, new QChatGetChannelCategoryMemberRolesResult(res.getRoleList()));
    }
}
