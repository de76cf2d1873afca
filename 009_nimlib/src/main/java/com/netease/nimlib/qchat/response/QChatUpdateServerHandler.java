/*
 * Parses the property returned for a server update into a ServerModel and reports it, wrapped in
 * QChatUpdateServerResult, through notifyCallback. A failed reply gets a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerResult;

public class QChatUpdateServerHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        com.netease.nimlib.qchat.response2.QChatUpdateServerHandler updateServerResponse = (com.netease.nimlib.qchat.response2.QChatUpdateServerHandler) response;
        // The server model is built from the reply, not from the request.
        QChatServerImpl server = QChatServerImpl.fromProperty(updateServerResponse.getProperty());
        notifyCallback(response, new QChatUpdateServerResult(server));
    }
}
