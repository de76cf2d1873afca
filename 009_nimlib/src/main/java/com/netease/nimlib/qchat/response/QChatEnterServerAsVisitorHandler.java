/*
 * Completes an enter-as-visitor request. The account ids returned by the server are reported in a
 * QChatEnterServerAsVisitorResult. The ids that were requested but not returned are passed to
 * QChatCache as failed, and this happens before the callback is notified.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.request.QChatEnterServerAsVisitorRequest;
import com.netease.nimlib.qchat.response2.EnterServerAsVisitorResponse;
import com.netease.nimlib.sdk.qchat.result.QChatEnterServerAsVisitorResult;

import java.util.ArrayList;
import java.util.List;

public class QChatEnterServerAsVisitorHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        EnterServerAsVisitorResponse enterServerAsVisitorResponse = (EnterServerAsVisitorResponse) response;

        // The requested ids come from the original request so that they can be compared with the
        // ids in the reply.
        List<Long> accountIds = ((QChatEnterServerAsVisitorRequest) getRequestContext(response)).getAccountIds();
        // If the request had no id list, failedIds stays empty, and an empty list is still passed
        // to the cache.
        List<Long> failedIds = new ArrayList<>();
        if (accountIds != null) {
            List<Long> successIds = enterServerAsVisitorResponse.getAccountIds();
            failedIds = new ArrayList<>(accountIds);
            for (Long id : successIds) {
                // Because id is a Long, this calls remove(Object) and drops one matching entry.
                // For example, requested [1,2,3] and returned [1,3] leave failedIds as [2].
                failedIds.remove(id);
            }
        }
        QChatCache.getInstance().cacheEnterServerAsVisitor(failedIds, false);

        QChatEnterServerAsVisitorResult result = new QChatEnterServerAsVisitorResult(enterServerAsVisitorResponse.getAccountIds());
        notifyCallback(response, result);
    }
}
