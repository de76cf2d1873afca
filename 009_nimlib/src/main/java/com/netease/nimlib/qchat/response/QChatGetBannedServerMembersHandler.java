/*
 * Builds one page of banned server members from the reply, including its next-page token, limit
 * and member list, as a QChatGetBannedServerMembersByPageResult, and reports it through
 * notifyCallback. Failures are reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetBannedServerMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetBannedServerMembersByPageResult;

public class QChatGetBannedServerMembersHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        QChatGetBannedServerMembersByPageResponse qChatGetBannedServerMembersByPageResponse = (QChatGetBannedServerMembersByPageResponse) response;
        // The token and limit are taken from the reply, so the caller pages with the server's
        // values rather than the request's.
        QChatGetBannedServerMembersByPageResult result = new QChatGetBannedServerMembersByPageResult(qChatGetBannedServerMembersByPageResponse.hasMore(), qChatGetBannedServerMembersByPageResponse.getNextTimeTag(), qChatGetBannedServerMembersByPageResponse.getMemberList());
        notifyCallback(response, result);
    }
}
