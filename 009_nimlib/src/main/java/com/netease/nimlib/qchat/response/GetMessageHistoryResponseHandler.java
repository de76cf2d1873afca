/*
 * Handles a reply that fetches message history by IDs. The raw message properties are first
 * written to QChatMessageCache, then converted to QChatMessage objects and sent to the caller. A
 * failed reply sends a null result and caches nothing.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.response2.QChatGetMessageHistoryByIdsResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

public class GetMessageHistoryResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        QChatGetMessageHistoryByIdsResponse res = (QChatGetMessageHistoryByIdsResponse) response;
        List<SparseValueMap> messages = res.getMessageList();
        // Caching runs before the request check, so the messages are stored even when no result is
        // delivered below.
        QChatMessageCacheManager.getInstance().onMessagesCome(messages);
        BaseRequest request = getRequest(response);
        // Without a request or its transaction nothing is sent, and the conversion is skipped.
        if (request == null || request.getTransaction() == null) {
            return;
        }
        // Each Property is mapped through QChatMessageImpl.fromProperty, keeping the server's
        // order.
        List<QChatMessage> resultMessageList = CollectionUtils.map(messages, QChatMessageImpl::fromProperty);

        sendResult(response, new QChatGetMessageHistoryResult(resultMessageList));
    }
}
