/*
 * Turns the reply to an add-member-role request on a channel category into a
 * QChatAddChannelCategoryMemberRoleResult carrying the member role, or sends a null result when
 * the call failed.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatAddChannelCategoryMemberRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryMemberRoleResult;

public class AddChannelCategoryMemberRoleResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // The cast assumes every successful reply routed here is a
        // QChatAddChannelCategoryMemberRoleResponse; any other type would throw
        // ClassCastException.
        QChatAddChannelCategoryMemberRoleResponse res = (QChatAddChannelCategoryMemberRoleResponse) response;
        sendResult(response, new QChatAddChannelCategoryMemberRoleResult(res.getMemberRole()));
    }
}
