/*
 * Completes a create-channel request by calling the Transaction stored on the original
 * QChatCreateChannelRequest directly, instead of going through notifyCallback. On success, the
 * returned channel property is parsed into a ChannelModel and delivered in a
 * QChatCreateChannelResult with the response's result code. On failure, only the result code is
 * set.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.qchat.request.QChatCreateChannelRequest;
import com.netease.nimlib.qchat.response2.CreateChannelResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelResult;
import com.netease.nimlib.invocation.Transaction;

public class QChatCreateChannelHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        // A different response type, or a request context that is not a QChatCreateChannelRequest,
        // ends handling with no notification at all.
        if (!(response instanceof CreateChannelResponse)) {
            return;
        }

        if (!(getRequestContext(response) instanceof QChatCreateChannelRequest)) {
            return;
        }

        CreateChannelResponse createChannelResponse = (CreateChannelResponse) response;
        Object cb = ((QChatCreateChannelRequest) getRequestContext(response)).getTransaction();
        // A callback that is not a Transaction is treated as absent, so the reply is consumed
        // silently.
        Transaction callback = cb instanceof Transaction ? (Transaction) cb : null;

        if (createChannelResponse.isSuccess()) {
            // The channel is parsed even when no callback exists to receive it.
            QChatChannelImpl channel = QChatChannelImpl.fromProperty(createChannelResponse.getChannel());
            if (callback != null) {
                QChatCreateChannelResult result = new QChatCreateChannelResult(channel);
                callback.setResultCode(response.getResultCode()).setResult(result).submit();
            }
        } else {
            if (callback != null) {
                callback.setResultCode(response.getResultCode()).submit();
            }
        }
    }
}
