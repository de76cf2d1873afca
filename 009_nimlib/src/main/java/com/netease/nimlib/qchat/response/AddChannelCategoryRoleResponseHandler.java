/*
 * Wraps the category role created by a successful request in a QChatAddChannelCategoryRoleResult;
 * a failed reply sends a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.AddChannelCategoryRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryRoleResult;

public class AddChannelCategoryRoleResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The success reply type has no QChat prefix, and the cast is unchecked.
        AddChannelCategoryRoleResponse res = (AddChannelCategoryRoleResponse) response;
        sendResult(response, new QChatAddChannelCategoryRoleResult(res.getCategoryRole()));
    }
}
