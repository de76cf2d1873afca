/*
 * Converts one page of channel members into a paged result carrying the member list, or sends a
 * null result when the call failed.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMembersByPageResult;

public class GetChannelMembersByPageResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        QChatGetChannelMembersByPageResponse res = (QChatGetChannelMembersByPageResponse) response;
        // hasMore and the next time tag are passed through unchanged, so the caller can request
        // the following page.
        sendResult(response, new QChatGetChannelMembersByPageResult(res.hasMore(), res.getNextTimeTag(), res.getMemberList()));
    }
}
