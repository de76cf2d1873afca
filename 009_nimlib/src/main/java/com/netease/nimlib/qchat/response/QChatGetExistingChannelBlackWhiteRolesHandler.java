/*
 * Wraps the role list returned by a lookup of existing channel black/white-list roles in a
 * QChatGetExistingChannelBlackWhiteRolesResult and reports it through notifyCallback. A failed
 * reply gets a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelBlackWhiteRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteRolesResult;

public class QChatGetExistingChannelBlackWhiteRolesHandler extends BaseResponseHandler {


    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        QChatGetChannelBlackWhiteRolesResponse qChatGetChannelBlackWhiteRolesResponse = (QChatGetChannelBlackWhiteRolesResponse) response;
        // Only the role list is carried, without any paging values.
        QChatGetExistingChannelBlackWhiteRolesResult result = new QChatGetExistingChannelBlackWhiteRolesResult(qChatGetChannelBlackWhiteRolesResponse.getRoleList());
        notifyCallback(response, result);
    }
}
