/*
 * Parses the property returned for a server update into a ServerModel and reports it, wrapped in
 * QChatUpdateServerResult, through notifyCallback. A failed reply gets a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.ServerModel;
import com.netease.nimlib.qchat.protocol.response.UpdateServerResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerResult;

public class QChatUpdateServerHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        UpdateServerResponse updateServerResponse = (UpdateServerResponse) response;
        // The server model is built from the reply, not from the request.
        ServerModel server = ServerModel.fromProperty(updateServerResponse.getProperty());
        notifyCallback(response, new QChatUpdateServerResult(server));
    }
}
