/*
 * Maps thread information from the server back to the parent message IDs the caller asked about.
 * The original request holds a map from (message ID, message time) keys to parent message IDs.
 * Each returned thread info is looked up by its own ID and time and stored under that parent ID in
 * the result map.
 */
package com.netease.nimlib.qchat.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.QChatMessageThreadInfoImpl;
import com.netease.nimlib.qchat.model.QChatMessageKey;
import com.netease.nimlib.qchat.request.QChatGetMessageThreadInfosRequest;
import com.netease.nimlib.qchat.response2.QChatGetMessageThreadInfosResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;

import java.util.HashMap;
import java.util.Map;

public class GetMessageThreadInfosResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The request is cast without a check, so this handler depends on the matching request
        // type being attached to the reply.
        QChatGetMessageThreadInfosRequest request = (QChatGetMessageThreadInfosRequest) getRequest(response);
        if (request == null) {
            sendResult(response, null);
            return;
        }
        QChatGetMessageThreadInfosResponse res = (QChatGetMessageThreadInfosResponse) response;
        Map result = new HashMap<>();
        Map<QChatMessageKey, String> parentMap = request.getMessageUuids();
        for (QChatMessageThreadInfoImpl info : res.getThreadInfoList()) {
            // The lookup relies on MessageThreadKey comparing equal by message ID and time.
            String parentMsgId = parentMap.get(new QChatMessageKey(info.getMessageId(), info.getMessageTime()));
            // Infos with no matching key, or one mapped to an empty ID, are dropped.
            if (TextUtils.isEmpty(parentMsgId)) {
                continue;
            }
            // If two infos resolve to the same parent ID, the later one replaces the earlier.
            result.put(parentMsgId, info);
        }
        sendResult(response, new QChatGetMessageThreadInfosResult(result));
    }
}
