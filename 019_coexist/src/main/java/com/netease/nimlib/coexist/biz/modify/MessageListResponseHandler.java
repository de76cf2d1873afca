/*
 * Completes a message-list query by turning its successful response into message objects for the
 * caller that is waiting on it. handle sends failed responses to the base two-argument handle with
 * null data and ignores any type other than MsgListRequest. handleMessageList creates each message
 * through MsgExtProcessor for the current account and looks up the request context. It then
 * dispatches the result under the response's request id, as V2NIMMessage objects or as raw
 * IMMessageImpl entries depending on the context type.
 */
package com.netease.nimlib.coexist.biz.modify;

import com.netease.nimlib.coexist.biz.handler.BaseMsgHandler;
import com.netease.nimlib.coexist.biz.request.ReqContext;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.msg.MsgListRequest;
import com.netease.nimlib.coexist.observer.RequestContext;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.coexist.session.MsgExtProcessor;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.coexist.v2.invocation.CallbackRequest;
import com.netease.nimlib.coexist.v2.message.converter.MessageConverter;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListResponseHandler extends BaseMsgHandler {

    @Override
    public void handle(AIResponse response) {
        if (!response.isSuccess()) {
            // An error response reaches the base handler with no result data and builds no
            // messages.
            handle(response, null);
            return;
        }
        if (response instanceof MsgListRequest) {
            MsgListRequest listRequest = (MsgListRequest) response;
            handleMessageList(listRequest);
        }
    }

    private void handleMessageList(MsgListRequest msgListRequest) {
        List<IMMessageImpl> msgList = CollectionUtils.mapList(msgListRequest.getMessages(), true, message -> MsgExtProcessor.createMessage(message, false, false, getAccount()));
        ReqContext reqContext = getReqContext(msgListRequest);
        // Without a registered RequestContext the converted list is dropped and no callback fires.
        if (reqContext != null && reqContext.getContext() instanceof RequestContext) {
            RequestContext requestContext = (RequestContext) reqContext.getContext();
            // CallbackRequest contexts expect V2NIMMessage objects, so the list is converted;
            // other contexts get the IMMessageImpl list directly.
            if (reqContext.getContext() instanceof CallbackRequest) {
                List<V2NIMMessage> v2NIMMessages = new ArrayList<>();
                v2NIMMessages.addAll(CollectionUtils.transformList(msgList, new CollectionUtils.Transformer<IMMessageImpl, V2NIMMessage>() {
                    @Override
                    public V2NIMMessage transform(IMMessageImpl input) {
                        // Null entries are returned as null instead of being passed to the
                        // converter.
                        if (input != null) {
                            return MessageConverter.convert(input);
                        }
                        return null;
                    }
                }));
                requestContext.withRequestId(msgListRequest.getRequestId()).setData(v2NIMMessages).dispatch();
            } else {
                requestContext.withRequestId(msgListRequest.getRequestId()).setData(msgList).dispatch();
            }
        }
    }
}
