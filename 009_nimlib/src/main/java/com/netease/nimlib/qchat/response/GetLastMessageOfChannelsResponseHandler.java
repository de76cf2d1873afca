/*
 * Passes the latest message of each requested channel, as the reply's message map, to the caller
 * in a QChatGetLastMessageOfChannelsResult; failure sends a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetLastMessageOfChannelsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetLastMessageOfChannelsResult;

public class GetLastMessageOfChannelsResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The unchecked cast requires a QChatGetLastMessageOfChannelsResponse on every successful
        // reply.
        QChatGetLastMessageOfChannelsResponse res = (QChatGetLastMessageOfChannelsResponse) response;
        sendResult(response, new QChatGetLastMessageOfChannelsResult(res.getMessageMap()));
    }
}
