/*
 * Validates V2 message operations and sends them as requests: a quick comment, a message refer and
 * a message list. Each method first runs a MessageArgChecker check. The first two then reject a
 * non-positive index by committing an INVALID_PARAMETER error to the context. Each method then
 * builds its request, attaches the context, marks the request as V2 and hands it to the shared
 * RequestExecutor.
 */
package com.netease.nimlib.coexist.v2.message;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.biz.RequestExecutor;
import com.netease.nimlib.coexist.biz.request.message.MessageListRequest;
import com.netease.nimlib.coexist.biz.request.message.MessageReferRequest;
import com.netease.nimlib.coexist.biz.request.message.QuickCommentRequest;
import com.netease.nimlib.coexist.invocation.RequestContext;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.coexist.v2.message.impl.V2MessageReferWrapper;
import com.netease.nimlib.coexist.v2.message.impl.V2MessageWrapper;
import com.netease.nimlib.coexist.v2.message.model.MessageModel;
import com.netease.nimlib.v2.conversation.MessageArgChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * V2 消息请求发送
 */
public class MessageDispatcher {

    public static void sendQuickComment(RequestContext context,
                                        V2NIMMessage message,
                                        long index,
                                        String commentId,
                                        V2NIMMessageQuickCommentPushConfig config) {
        if (!MessageArgChecker.checkMessage(context, message, true)) {
            return;
        }
        // An index of 0 or -1, for example, fails here: the error is committed through the context
        // and no request is sent.
        if (index <= 0) {
            context.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                            "index invalid: " + index)
                    .commit();
            return;
        }
        QuickCommentRequest quickCommentRequest;
        // Push settings are forwarded only when a config exists and enables push. Otherwise every
        // push field is sent as false or null, so a badge or title set on a disabled config is
        // dropped.
        if (config != null && config.getPushEnabled()) {
            // The cast requires the message to be a V2MessageWrapper; any other V2NIMMessage
            // implementation raises ClassCastException.
            quickCommentRequest = new QuickCommentRequest(
                    (V2MessageWrapper) message,
                    index,
                    commentId,
                    config.getPushEnabled(),
                    config.getNeedBadge(),
                    config.getPushTitle(),
                    config.getPushContent(),
                    config.getPushPayload(),
                    NimConfig.getAccount());
        } else {
            quickCommentRequest = new QuickCommentRequest(
                    (V2MessageWrapper) message,
                    index,
                    commentId,
                    false,
                    false,
                    null,
                    null,
                    (String) null,
                    NimConfig.getAccount());
        }
        // Setting the context and the V2 flag before execute means the request carries both when
        // the executor receives it.
        quickCommentRequest.setContext(context);
        quickCommentRequest.setV2(true);
        RequestExecutor.getInstance().execute(quickCommentRequest);
    }

    public static void sendMessageRefer(RequestContext context,
                                        V2NIMMessageRefer messageRefer,
                                        long index,
                                        String content) {
        if (!MessageArgChecker.checkMessageRefer(context, messageRefer, true, false)) {
            return;
        }
        if (index <= 0) {
            context.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                            "index invalid: " + index)
                    .commit();
            return;
        }
        // The refer is cast to V2MessageReferWrapper, so other implementations fail the cast, and
        // the sender account is read from NimConfig.
        MessageReferRequest request =
                new MessageReferRequest(index, content, NimConfig.getAccount(), (V2MessageReferWrapper) messageRefer);
        request.setContext(context);
        request.setV2(true);
        RequestExecutor.getInstance().execute(request);
    }

    public static void sendMessageList(RequestContext context, List<V2NIMMessage> messages) {
        if (!MessageArgChecker.checkMessages(context, messages, true)) {
            return;
        }
        // Each message is cast to V2MessageWrapper and collected as a MessageModel; an element
        // that is not a wrapper throws ClassCastException.
        ArrayList<MessageModel> wrappers = CollectionUtils.map(messages, new CollectionUtils.Transformer<V2NIMMessage, MessageModel>() {
            @Override
            public MessageModel transform(V2NIMMessage source) {
                return (V2MessageWrapper) source;
            }
        });
        MessageListRequest request = new MessageListRequest(wrappers);
        request.setContext(context);
        request.setV2(true);
        RequestExecutor.getInstance().execute(request);
    }

}
