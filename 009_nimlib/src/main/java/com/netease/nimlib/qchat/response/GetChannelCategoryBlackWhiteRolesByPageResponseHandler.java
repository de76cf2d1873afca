/*
 * Turns one page of channel-category black or white roles into a result for the caller, or sends a
 * null result on failure.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoryBlackWhiteRolesByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteRolesByPageResult;

public class GetChannelCategoryBlackWhiteRolesByPageResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        QChatGetChannelCategoryBlackWhiteRolesByPageResponse res = (QChatGetChannelCategoryBlackWhiteRolesByPageResponse) response;
        // The argument order is hasMore, the next time tag and then the role list; the caller uses
        // the first two to ask for the next page.
        sendResult(response, new QChatGetChannelCategoryBlackWhiteRolesByPageResult(res.hasMore(), res.getNextTimeTag(), res.getRoleList()));
    }
}
