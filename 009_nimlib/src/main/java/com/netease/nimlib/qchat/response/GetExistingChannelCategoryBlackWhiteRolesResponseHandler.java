/*
 * Hands the channel-category black or white roles reported by a successful reply to the caller as
 * a result object; a failed reply sends a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingChannelCategoryBlackWhiteRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteRolesResult;

public class GetExistingChannelCategoryBlackWhiteRolesResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // A success reply of any other type would throw ClassCastException at this unchecked cast.
        QChatGetExistingChannelCategoryBlackWhiteRolesResponse res = (QChatGetExistingChannelCategoryBlackWhiteRolesResponse) response;
        sendResult(response, new QChatGetExistingChannelCategoryBlackWhiteRolesResult(res.getRoleList()));
    }
}
