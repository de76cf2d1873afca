/*
 * Builds a QChatGetCommentatorsResult from the commentator list and the paging data in a
 * successful reply; a failed reply yields a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetCommentatorsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetCommentatorsResult;

public class GetCommentatorsResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        QChatGetCommentatorsResponse res = (QChatGetCommentatorsResponse) response;
        // Unlike the time-tag pagers, this one carries a page token and a total count next to the
        // hasMore flag.
        sendResult(response, new QChatGetCommentatorsResult(res.getCommentatorList(), res.getHasMore(), res.getPageToken(), res.getTotal()));
    }
}
