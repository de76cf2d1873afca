/*
 * Builds one page of channel-category black/white-list members from the reply, including its
 * next-page token, limit and member list, as a
 * QChatGetChannelCategoryBlackWhiteMembersByPageResult, and reports it through notifyCallback. A
 * failed reply is reported with a null result instead.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoryBlackWhiteMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteMembersByPageResult;

public class QChatGetChannelCategoryBlackWhiteMembersHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        QChatGetChannelCategoryBlackWhiteMembersByPageResponse qChatGetChannelCategoryBlackWhiteMembersByPageResponse = (QChatGetChannelCategoryBlackWhiteMembersByPageResponse) response;
        // The token and limit come from the reply, so a following page request should use these
        // values rather than the ones originally sent.
        QChatGetChannelCategoryBlackWhiteMembersByPageResult result = new QChatGetChannelCategoryBlackWhiteMembersByPageResult(qChatGetChannelCategoryBlackWhiteMembersByPageResponse.hasMore(), qChatGetChannelCategoryBlackWhiteMembersByPageResponse.getNextTimeTag(), qChatGetChannelCategoryBlackWhiteMembersByPageResponse.getMemberList());
        notifyCallback(response, result);
    }
}
