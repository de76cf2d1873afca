/*
 * Turns a successful message-list notification into a reply for a pending call. Each entry in the
 * packet is parsed into a local message, and the resulting list goes to the transaction stored in
 * the request context, together with the packet's result code. The transaction must be a
 * TransactionImpl. If it is also a V2Transaction, the list is first converted to V2 messages.
 * Failed responses go to the shared failure path, and responses of any other type are ignored.
 */
package com.netease.nimlib.biz.message.modify;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.MessageListNotifyPacket;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageParser;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.transaction.V2Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表通知Handler
 */

public class MessageListNotifyHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // On failure, handleFailure runs with no extra data and nothing is parsed.
        if (!response.isSuccess()) {
            handleFailure(response, null);
            return;
        }
        if (response instanceof MessageListNotifyPacket) {
            MessageListNotifyPacket packet = (MessageListNotifyPacket) response;
            handleMessageList(packet);
        }
    }

    private void handleMessageList(MessageListNotifyPacket packet) {
        // Every reader is parsed with the handler's context, and mapToListFiltered with true
        // builds the list that is handed back.
        List<IMMessageImpl> messages = CollectionUtils.mapToListFiltered(
                packet.getReaders(),
                true,
                reader -> MessageParser.parseMessage(reader, false, false, getContext())
        );

        RequestContext requestContext = getRequestContext(packet);
        // Without a context or a TransactionImpl, the parsed list is dropped and no callback
        // fires.
        if (requestContext != null && requestContext.getV2Transaction() instanceof TransactionImpl) {
            TransactionImpl transaction = (TransactionImpl) requestContext.getV2Transaction();

            // Both branches cast the same object, so the V2 path needs a transaction that is both
            // a TransactionImpl and a V2Transaction.
            if (requestContext.getV2Transaction() instanceof V2Transaction) {
                // 判断如果是V2则将消息转换为V2格式后回调
                List<V2NIMMessage> messageList = new ArrayList<>();
                messageList.addAll(CollectionUtils.mapToList(messages, new CollectionUtils.Transformer() {
                    public V2NIMMessage toV2Message(IMMessageImpl messageImpl) {
                        // A null entry maps to null rather than being passed to the converter.
                        if (messageImpl != null) {
                            return MessageConverter.toV2Message(messageImpl);
                        }
                        return null;
                    }

                    @Override
                    public Object transform(Object o) {
                        return toV2Message((IMMessageImpl) o);
                    }
                }));

                // The reply carries the packet's own result code, which is a success code because
                // failures returned earlier.
                transaction.setCode(packet.getResCode()).setReply(messageList).dispatch();
            } else {
                transaction.setCode(packet.getResCode()).setReply(messages).dispatch();
            }
        }
    }
}
