/*
 * Builds a QChatGenerateInviteCodeResult from the invite-code property of a successful
 * GenerateInviteCodeResponse and reports it through notifyCallback. Failures and replies of any
 * other type are reported with a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.response2.GenerateInviteCodeResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGenerateInviteCodeResult;

public class QChatGenerateInviteCodeHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess() || !(response instanceof GenerateInviteCodeResponse)) {
            notifyCallback(response, null);
            return;
        }
        // The type check above guarantees this cast succeeds. Keys 1 to 4 of the property are read
        // as server id, channel id, code and expire time.
        SparseValueMap property = ((GenerateInviteCodeResponse) response).getInviteCodeProperty();
        long serverId = property.getLong(1);
        long channelId = property.getLong(2);
        String inviteCode = property.getString(3);
        long expireTime = property.getLong(4);

        QChatGenerateInviteCodeResult result = new QChatGenerateInviteCodeResult(serverId, channelId, inviteCode, expireTime);
        notifyCallback(response, result);
    }
}
