/*
 * Answers a message-history query by combining server messages with locally stored ones. Server
 * messages are always cached and converted first. If the original request asked for local
 * messages, matching rows are read from QChatLocalMessageCacheDBHelper, merged by time with the
 * server list and cut to the limit. Otherwise only the server list is returned.
 */
package com.netease.nimlib.qchat.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.cache.QChatLocalMessageCacheDBHelper;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.request.QChatGetMessageHistoryRequest;
import com.netease.nimlib.qchat.response2.QChatGetMessageHistoryResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetMessageHistoryWithLocalCacheResponseHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        QChatGetMessageHistoryResponse res = (QChatGetMessageHistoryResponse) response;
        // The parameters are rebuilt from the original request; a null param turns off the local
        // merge.
        QChatGetMessageHistoryParam param = parseHistoryParam(response);
        List<SparseValueMap> messages = res.getMessageList();
        // Server messages go into QChatMessageCache whether or not the local merge runs.
        QChatMessageCacheManager.getInstance().onMessagesCome(messages);
        List<QChatMessage> resultMessageList = CollectionUtils.map(messages, QChatMessageImpl::fromProperty);

        if (isIncludeLocalMessages(param)) {
            List<QChatMessage> localMessages = queryLocalMessages(param);
            List<QChatMessage> mergedMessages = mergeMessages(localMessages, resultMessageList, param.isReverse());
            // The limit is applied after merging, so local and server messages share one limit.
            List<QChatMessage> limitMessages = limitMessages(mergedMessages, param.getLimit());

            sendResult(response, new QChatGetMessageHistoryResult(limitMessages));
        } else {
            sendResult(response, new QChatGetMessageHistoryResult(resultMessageList));
        }
    }

    /**
     * Reads local messages matching the same query parameters used for the server request.
     */
    private List<QChatMessage> queryLocalMessages(QChatGetMessageHistoryParam param) {
        return QChatLocalMessageCacheDBHelper.rawQuery(param);
    }

    /**
     * Removes a local row whose message also came back from the server, so the next query does not
     * return it twice.
     */
    private void deleteLocalMessage(QChatMessage message) {
        QChatLocalMessageCacheDBHelper.deleteMessage(message);
    }

    /**
     * Rebuilds the query parameters from the original request's param property and copies the
     * include-local flag onto them. A request of any other type, or any Throwable during
     * conversion, gives null.
     */
    private QChatGetMessageHistoryParam parseHistoryParam(Response response) {
        try {
            BaseRequest request = super.getRequest(response);
            if (!(request instanceof QChatGetMessageHistoryRequest)) {
                return null;
            }
            QChatGetMessageHistoryRequest originRequest = (QChatGetMessageHistoryRequest) request;
            QChatGetMessageHistoryParam historyParam = QChatMessageConverter.toGetMessageHistoryParam(originRequest.getParamProperty());
            if (historyParam != null) {
                historyParam.setIncludeLocalMessages(originRequest.getIncludeLocalMessages());
            }
            return historyParam;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Both a null param and a null flag count as false, so the merge runs only on an explicit
     * true.
     */
    private boolean isIncludeLocalMessages(QChatGetMessageHistoryParam param) {
        if (param == null) {
            return false;
        }
        Boolean includeLocalMessages = param.isIncludeLocalMessages();
        return includeLocalMessages != null && includeLocalMessages;
    }

    // Merges both lists by time; local messages that also came from the server are deleted and skipped
    protected List<QChatMessage> mergeMessages(List<QChatMessage> localMessages, List<QChatMessage> messages, Boolean isReverse) {
        if (CollectionUtils.isEmpty(localMessages)) {
            return messages;
        }
        if (CollectionUtils.isEmpty(messages)) {
            return localMessages;
        }

        // Server UUIDs are collected once, so each duplicate check in the loop is a set lookup.
        Set<String> uuidSet = collectUuids(messages);

        // A null reverse flag is treated as false.
        boolean reverse = isReverse != null && isReverse;

        List<QChatMessage> result = new ArrayList<>();

        int i = 0;

        int j = 0;

        // Both lists must already be sorted in the same direction. When not reversed the order is
        // newest first: local [50, 30] with server [40, 20] gives 50, 40, 30, 20. When reversed it
        // is oldest first. On equal times the local message goes first.
        while (i < localMessages.size() && j < messages.size()) {
            QChatMessage msg1 = localMessages.get(i);
            QChatMessage msg2 = messages.get(j);

            // A local message also in the server list is deleted from the database and skipped;
            // only the server copy is kept.
            if (uuidSet.contains(msg1.getUuid())) {
                deleteLocalMessage(msg1);
                i++;
                continue;
            }

            if (reverse) {
                if (msg1.getTime() <= msg2.getTime()) {
                    result.add(msg1);
                    i++;
                } else if (msg1.getTime() > msg2.getTime()) {
                    result.add(msg2);
                    j++;
                }
            } else {
                if (msg1.getTime() >= msg2.getTime()) {
                    result.add(msg1);
                    i++;
                } else if (msg1.getTime() < msg2.getTime()) {
                    result.add(msg2);
                    j++;
                }
            }
        }

        // Once one list runs out, the rest of the other list is appended in its existing order.
        while (i < localMessages.size()) {
            result.add(localMessages.get(i));
            i++;
        }

        while (j < messages.size()) {
            result.add(messages.get(j));
            j++;
        }

        return result;
    }

    /**
     * Empty or null UUIDs are left out, so local messages without a UUID never count as
     * duplicates.
     */
    private Set<String> collectUuids(List<QChatMessage> messages) {
        Set<String> uuidSet = new HashSet<>();
        for (QChatMessage msg : messages) {
            String uuid = msg.getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                uuidSet.add(uuid);
            }
        }
        return uuidSet;
    }

    /**
     * Cuts the merged list to the limit; an empty or null input gives an immutable empty list.
     */
    private List<QChatMessage> limitMessages(List<QChatMessage> messages, Integer limit) {
        if (CollectionUtils.isEmpty(messages)) {
            return Collections.emptyList();
        }

        // Falls back to 100 when no positive limit is given
        if (limit == null || limit <= 0) {
            limit = 100;
        }

        if (messages.size() > limit) {
            // subList returns a view backed by the merged list, not a copy. Example: 150 merged
            // messages with no limit give the first 100.
            return messages.subList(0, limit);
        } else {
            return messages;
        }
    }
}
