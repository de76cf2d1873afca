/*
 * Delivers the role list of a channel category to the caller as a
 * QChatGetChannelCategoryRolesResult, or a null result when the server reports failure.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoryRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryRolesResult;

public class GetChannelCategoryRolesResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The cast is unchecked; a successful reply of another type would throw here.
        QChatGetChannelCategoryRolesResponse res = (QChatGetChannelCategoryRolesResponse) response;
        sendResult(response, new QChatGetChannelCategoryRolesResult(res.getRoleList()));
    }
}
