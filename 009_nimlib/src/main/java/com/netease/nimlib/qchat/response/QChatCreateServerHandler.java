/*
 * Completes a create-server request by calling the Transaction stored on the original
 * QChatCreateServerRequest directly, instead of going through notifyCallback. On success, the
 * returned server property is parsed into a ServerModel and delivered in a QChatCreateServerResult
 * with the response's result code. On failure, only the result code is set.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.qchat.request.QChatCreateServerRequest;
import com.netease.nimlib.qchat.response2.CreateServerResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerResult;
import com.netease.nimlib.invocation.Transaction;

public class QChatCreateServerHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        // A different response type, or a request context that is not a QChatCreateServerRequest,
        // ends handling with no notification at all.
        if (!(response instanceof CreateServerResponse)) {
            return;
        }

        if (!(getRequestContext(response) instanceof QChatCreateServerRequest)) {
            return;
        }

        CreateServerResponse createServerResponse = (CreateServerResponse) response;
        Object cb = ((QChatCreateServerRequest) getRequestContext(response)).getTransaction();
        // A callback that is not a Transaction is treated as absent, so the reply is consumed
        // silently.
        Transaction callback = cb instanceof Transaction ? (Transaction) cb : null;

        if (createServerResponse.isSuccess()) {
            // The server is parsed even when no callback exists to receive it.
            QChatServerImpl server = QChatServerImpl.fromProperty(createServerResponse.getServer());
            if (callback != null) {
                QChatCreateServerResult result = new QChatCreateServerResult(server);
                callback.setResultCode(response.getResultCode()).setResult(result).submit();
            }
        } else {
            if (callback != null) {
                callback.setResultCode(response.getResultCode()).submit();
            }
        }
    }
}
