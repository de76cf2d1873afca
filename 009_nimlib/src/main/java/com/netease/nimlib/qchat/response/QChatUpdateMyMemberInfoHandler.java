/*
 * Parses the property returned for a my-member-info update into a ServerMemberModel and reports
 * it, wrapped in QChatUpdateMyMemberInfoResult, through notifyCallback. Failures are reported with
 * a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.ServerMemberModel;
import com.netease.nimlib.qchat.protocol.response.UpdateMyMemberInfoResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMyMemberInfoResult;

public class QChatUpdateMyMemberInfoHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        UpdateMyMemberInfoResponse updateMyMemberInfoResponse = (UpdateMyMemberInfoResponse) response;
        // The member is rebuilt from the reply's property, not from the request's values.
        ServerMemberModel member = ServerMemberModel.fromProperty(updateMyMemberInfoResponse.getProperty());
        notifyCallback(response, new QChatUpdateMyMemberInfoResult(member));
    }
}
