/*
 * Builds one page of channel black/white-list members from the reply, including its next-page
 * token, limit and member list, as a QChatGetChannelBlackWhiteMembersByPageResult, and reports it
 * through notifyCallback. A failed reply gets a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelBlackWhiteMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteMembersByPageResult;

public class QChatGetChannelBlackWhiteMembersHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        QChatGetChannelBlackWhiteMembersByPageResponse qChatGetChannelBlackWhiteMembersByPageResponse = (QChatGetChannelBlackWhiteMembersByPageResponse) response;
        // The paging values come from the reply, not from the request.
        QChatGetChannelBlackWhiteMembersByPageResult result = new QChatGetChannelBlackWhiteMembersByPageResult(qChatGetChannelBlackWhiteMembersByPageResponse.hasMore(), qChatGetChannelBlackWhiteMembersByPageResponse.getNextTimeTag(), qChatGetChannelBlackWhiteMembersByPageResponse.getMemberList());
        notifyCallback(response, result);
    }
}
