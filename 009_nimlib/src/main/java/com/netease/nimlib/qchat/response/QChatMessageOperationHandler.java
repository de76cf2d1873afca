/*
 * Finishes a message revoke, delete or update request. On success, the returned message property
 * is stored in QChatMessageCache and parsed into a QChatMessageImpl. That message is wrapped in
 * the result type chosen by the msgType of the original request. A delete also lowers the unread
 * count for that message through QChatCache. Failures are reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.request.QChatUpdateMessageRequest;
import com.netease.nimlib.qchat.response2.QChatUpdateMessageHandler;
import com.netease.nimlib.sdk.qchat.result.QChatDeleteMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatRevokeMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMessageResult;

public class QChatMessageOperationHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        // The result type is picked from the original request's msgType, not from the reply.
        QChatUpdateMessageRequest request = (QChatUpdateMessageRequest) getRequestContext(response);
        // A successful reply of any other type returns here without caching anything or notifying
        // anyone.
        if (!(response instanceof QChatUpdateMessageHandler)) {
            return;
        }
        SparseValueMap property = ((QChatUpdateMessageHandler) response).getProperty();
        // The raw property is cached first, and the same property is then parsed to build the
        // result.
        QChatMessageCacheManager.getInstance().onMessageUpdate(property);

        QChatMessageImpl message = QChatMessageImpl.fromProperty(property);

        Object result;
        int msgType = request.getMsgType();
        // 1 撤回，2 删除，其余为更新
        if (msgType == 1) {
            result = new QChatRevokeMessageResult(message);
        } else if (msgType == 2) {
            result = new QChatDeleteMessageResult(message);
            // Only deletes change unread counts. For example, msgType 2 yields a
            // QChatDeleteMessageResult plus a decrease, while msgType 1 or 3 leaves the counts
            // untouched.
            QChatCache.getInstance().decreaseUnreadByMessage(message);
        } else {
            result = new QChatUpdateMessageResult(message);
        }
        notifyCallback(response, result);
    }
}
