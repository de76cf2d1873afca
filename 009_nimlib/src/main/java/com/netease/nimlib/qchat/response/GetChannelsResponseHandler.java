/*
 * Hands the channel list from a successful reply to the caller as a QChatGetChannelsResult, or
 * sends a null result when the call failed.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsResult;

public class GetChannelsResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // Only a QChatGetChannelsResponse may arrive here on success, because the cast is
        // unchecked.
        QChatGetChannelsResponse res = (QChatGetChannelsResponse) response;
        sendResult(response, new QChatGetChannelsResult(res.getChannelList()));
    }
}
