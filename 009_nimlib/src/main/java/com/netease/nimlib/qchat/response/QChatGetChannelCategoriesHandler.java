/*
 * Wraps the category list from a successful channel-category lookup in a
 * QChatGetChannelCategoriesResult and reports it through notifyCallback. Failures are reported
 * with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoriesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesResult;

public class QChatGetChannelCategoriesHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // The cast assumes successful replies routed here are always
        // QChatGetChannelCategoriesResponse.
        QChatGetChannelCategoriesResponse qChatGetChannelCategoriesResponse = (QChatGetChannelCategoriesResponse) response;
        QChatGetChannelCategoriesResult result = new QChatGetChannelCategoriesResult(qChatGetChannelCategoriesResponse.getCategoryList());
        notifyCallback(response, result);
    }
}
