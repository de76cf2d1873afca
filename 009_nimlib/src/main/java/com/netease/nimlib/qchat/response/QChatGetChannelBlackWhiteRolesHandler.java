/*
 * Builds one page of channel black/white-list roles from the reply, including its next-page token,
 * limit and role list, as a QChatGetChannelBlackWhiteRolesByPageResult, and reports it through
 * notifyCallback. Failures are reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelBlackWhiteRolesByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteRolesByPageResult;

public class QChatGetChannelBlackWhiteRolesHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        QChatGetChannelBlackWhiteRolesByPageResponse qChatGetChannelBlackWhiteRolesByPageResponse = (QChatGetChannelBlackWhiteRolesByPageResponse) response;
        // The token and limit come from the reply, not from the request.
        QChatGetChannelBlackWhiteRolesByPageResult result = new QChatGetChannelBlackWhiteRolesByPageResult(qChatGetChannelBlackWhiteRolesByPageResponse.hasMore(), qChatGetChannelBlackWhiteRolesByPageResponse.getNextTimeTag(), qChatGetChannelBlackWhiteRolesByPageResponse.getRoleList());
        notifyCallback(response, result);
    }
}
