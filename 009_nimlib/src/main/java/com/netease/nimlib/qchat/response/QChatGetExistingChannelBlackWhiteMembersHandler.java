/*
 * Wraps the member list returned by a lookup of existing channel black/white-list members in a
 * QChatGetExistingChannelBlackWhiteMembersResult and reports it through notifyCallback. Failures
 * are reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelBlackWhiteMembersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteMembersResult;

public class QChatGetExistingChannelBlackWhiteMembersHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        QChatGetChannelBlackWhiteMembersResponse qChatGetChannelBlackWhiteMembersResponse = (QChatGetChannelBlackWhiteMembersResponse) response;
        // No paging values are carried, only the member list.
        QChatGetExistingChannelBlackWhiteMembersResult result = new QChatGetExistingChannelBlackWhiteMembersResult(qChatGetChannelBlackWhiteMembersResponse.getMemberList());
        notifyCallback(response, result);
    }
}
