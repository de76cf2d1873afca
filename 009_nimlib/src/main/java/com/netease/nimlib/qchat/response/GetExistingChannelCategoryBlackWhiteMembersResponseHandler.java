/*
 * Passes the channel-category black or white members found by the server to the caller as a result
 * object, or sends a null result when the call failed.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingChannelCategoryBlackWhiteMembersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteMembersResult;

public class GetExistingChannelCategoryBlackWhiteMembersResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The cast is unchecked; only QChatGetExistingChannelCategoryBlackWhiteMembersResponse may
        // reach it on success.
        QChatGetExistingChannelCategoryBlackWhiteMembersResponse res = (QChatGetExistingChannelCategoryBlackWhiteMembersResponse) response;
        sendResult(response, new QChatGetExistingChannelCategoryBlackWhiteMembersResult(res.getMemberList()));
    }
}
