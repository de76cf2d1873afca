/*
 * Wraps one page of channels, together with the paging state, in a QChatGetChannelsByPageResult,
 * or sends a null result on failure.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelsByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsByPageResult;

public class GetChannelsByPageResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        QChatGetChannelsByPageResponse res = (QChatGetChannelsByPageResponse) response;
        // The next time tag and hasMore flag let the caller continue paging from where this page
        // stopped.
        sendResult(response, new QChatGetChannelsByPageResult(res.hasMore(), res.getNextTimeTag(), res.getChannelList()));
    }
}
