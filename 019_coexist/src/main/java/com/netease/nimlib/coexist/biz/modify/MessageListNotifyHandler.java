/*
 * Turns a successful message-list notification into message objects and hands them to the caller
 * waiting on that request. handle sends failures to the base class's two-argument handle with null
 * data and ignores any response that is not a MsgListNotifyRequest. handleMessageList builds each
 * message with MsgExtProcessor for the current account and finds the request's context. It then
 * dispatches either the built messages or their V2NIMMessage conversions, tagged with the
 * response's request id.
 */
package com.netease.nimlib.coexist.biz.modify;

import com.netease.nimlib.coexist.biz.handler.BaseMsgHandler;
import com.netease.nimlib.coexist.biz.request.ReqContext;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.msg.MsgListNotifyRequest;
import com.netease.nimlib.coexist.observer.RequestContext;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.coexist.session.MsgExtProcessor;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.coexist.v2.invocation.CallbackRequest;
import com.netease.nimlib.coexist.v2.message.converter.MessageConverter;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListNotifyHandler extends BaseMsgHandler {

    @Override
    public void handle(AIResponse response) {
        if (!response.isSuccess()) {
            // Failures skip message building entirely and pass null as the data.
            handle(response, null);
            return;
        }
        if (response instanceof MsgListNotifyRequest) {
            MsgListNotifyRequest listNotifyRequest = (MsgListNotifyRequest) response;
            handleMessageList(listNotifyRequest);
        }
    }

    private void handleMessageList(MsgListNotifyRequest msgListNotifyRequest) {
        List<IMMessageImpl> msgList = CollectionUtils.mapList(msgListNotifyRequest.getMessages(), true, message -> MsgExtProcessor.createMessage(message, false, false, getAccount()));
        ReqContext reqContext = getReqContext(msgListNotifyRequest);
        // Nothing is dispatched when no context is registered for this response or the context is
        // not a RequestContext, so the built list is then discarded.
        if (reqContext != null && reqContext.getContext() instanceof RequestContext) {
            RequestContext requestContext = (RequestContext) reqContext.getContext();
            // A context that is also a CallbackRequest receives V2NIMMessage objects; any other
            // RequestContext gets the IMMessageImpl list exactly as built.
            if (reqContext.getContext() instanceof CallbackRequest) {
                List<V2NIMMessage> v2NIMMessages = new ArrayList<>();
                v2NIMMessages.addAll(CollectionUtils.transformList(msgList, new CollectionUtils.Transformer<IMMessageImpl, V2NIMMessage>() {
                    @Override
                    public V2NIMMessage transform(IMMessageImpl input) {
                        // A null entry in the built list yields null here instead of reaching the
                        // converter.
                        if (input != null) {
                            return MessageConverter.convert(input);
                        }
                        return null;
                    }
                }));
                requestContext.withRequestId(msgListNotifyRequest.getRequestId()).setData(v2NIMMessages).dispatch();
            } else {
                requestContext.withRequestId(msgListNotifyRequest.getRequestId()).setData(msgList).dispatch();
            }
        }
    }
}
