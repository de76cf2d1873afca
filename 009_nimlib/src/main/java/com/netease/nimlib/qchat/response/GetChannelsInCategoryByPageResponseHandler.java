/*
 * Turns one page of the channels inside a category into a paged result, or sends a null result
 * when the reply reports failure.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelsInCategoryByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsInCategoryByPageResult;

public class GetChannelsInCategoryByPageResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        QChatGetChannelsInCategoryByPageResponse res = (QChatGetChannelsInCategoryByPageResponse) response;
        // Arguments follow the result constructor's order: hasMore, next time tag, channel list;
        // swapping them would mislabel the paging state.
        sendResult(response, new QChatGetChannelsInCategoryByPageResult(res.hasMore(), res.getNextTimeTag(), res.getChannelList()));
    }
}
