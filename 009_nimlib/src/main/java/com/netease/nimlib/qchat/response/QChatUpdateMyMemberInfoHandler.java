/*
 * Parses the property returned for a my-member-info update into a ServerMemberModel and reports
 * it, wrapped in QChatUpdateMyMemberInfoResult, through notifyCallback. Failures are reported with
 * a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.QChatServerMemberImpl;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMyMemberInfoResult;

public class QChatUpdateMyMemberInfoHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        com.netease.nimlib.qchat.response2.QChatUpdateMyMemberInfoHandler updateMyMemberInfoResponse = (com.netease.nimlib.qchat.response2.QChatUpdateMyMemberInfoHandler) response;
        // The member is rebuilt from the reply's property, not from the request's values.
        QChatServerMemberImpl member = QChatServerMemberImpl.fromProperty(updateMyMemberInfoResponse.getProperty());
        notifyCallback(response, new QChatUpdateMyMemberInfoResult(member));
    }
}
