/*
 * Parses the property returned for a server-member-info update into a ServerMemberModel and
 * reports it, wrapped in QChatUpdateServerMemberInfoResult, through notifyCallback. Failures are
 * reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.QChatServerMemberImpl;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerMemberInfoResult;

public class QChatUpdateServerMemberInfoHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        com.netease.nimlib.qchat.response2.QChatUpdateServerMemberInfoHandler handler = (com.netease.nimlib.qchat.response2.QChatUpdateServerMemberInfoHandler) response;
        // The member comes from the reply's property, so it reflects what the server returned.
        QChatServerMemberImpl member = QChatServerMemberImpl.fromProperty(handler.getProperty());
        notifyCallback(response, new QChatUpdateServerMemberInfoResult(member));
    }
}
