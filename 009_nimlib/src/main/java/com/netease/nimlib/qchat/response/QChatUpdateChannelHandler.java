/*
 * Parses the channel returned for a channel update and reports it, wrapped in
 * QChatUpdateChannelResult, through notifyCallback. A failed reply gets a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelResult;

public class QChatUpdateChannelHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        com.netease.nimlib.qchat.response2.QChatUpdateChannelHandler updateChannelResponse = (com.netease.nimlib.qchat.response2.QChatUpdateChannelHandler) response;
        notifyCallback(response, new QChatUpdateChannelResult(QChatChannelImpl.fromProperty(updateChannelResponse.getProperty())));
    }
}
