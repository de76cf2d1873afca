/*
 * Wraps the channel category returned for a category creation in a
 * QChatCreateChannelCategoryResult and reports it through notifyCallback. A failure is reported
 * with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.CreateChannelCategoryResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelCategoryResult;

public class QChatCreateChannelCategoryHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // The cast relies on successful replies routed here always being
        // CreateChannelCategoryResponse.
        CreateChannelCategoryResponse createChannelCategoryResponse = (CreateChannelCategoryResponse) response;
        QChatCreateChannelCategoryResult result = new QChatCreateChannelCategoryResult(createChannelCategoryResponse.getChannelCategory());
        notifyCallback(response, result);
    }
}
