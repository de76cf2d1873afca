/*
 * Builds one page of channel categories from the reply, including its next-page token, limit,
 * total count and category list, as a QChatGetChannelCategoriesByPageResult, and reports it
 * through notifyCallback. Failures are reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoriesByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesByPageResult;

public class QChatGetChannelCategoriesByPageHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        QChatGetChannelCategoriesByPageResponse qChatGetChannelCategoriesByPageResponse = (QChatGetChannelCategoriesByPageResponse) response;
        // Unlike the other paged handlers here, this result also carries a total count taken from
        // the reply.
        QChatGetChannelCategoriesByPageResult result = new QChatGetChannelCategoriesByPageResult(qChatGetChannelCategoriesByPageResponse.hasMore(), qChatGetChannelCategoriesByPageResponse.getNextTimeTag(), qChatGetChannelCategoriesByPageResponse.getPageToken(), qChatGetChannelCategoriesByPageResponse.getCategoryList());
        notifyCallback(response, result);
    }
}
