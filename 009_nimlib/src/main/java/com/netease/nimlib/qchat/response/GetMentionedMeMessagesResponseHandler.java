/*
 * Wraps one page of messages that mention the current account, with the hasMore flag and next time
 * tag, in a result; a failed reply sends a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetMentionedMessagesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMentionedMeMessagesResult;

public class GetMentionedMeMessagesResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        QChatGetMentionedMessagesResponse res = (QChatGetMentionedMessagesResponse) response;
        // The reply type is QChatGetMentionedMessagesResponse even though the result class is
        // QChatGetMentionedMeMessagesResult.
        sendResult(response, new QChatGetMentionedMeMessagesResult(res.hasMore(), res.getNextTimeTag(), res.getMessageList()));
    }
}
