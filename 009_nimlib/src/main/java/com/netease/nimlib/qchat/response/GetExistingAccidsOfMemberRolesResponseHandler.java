/*
 * Wraps the account ID list from a successful member-roles query in a
 * QChatGetExistingAccidsOfMemberRolesResult; a failed reply yields a null result instead.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingAccidsOfMemberRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsOfMemberRolesResult;

public class GetExistingAccidsOfMemberRolesResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        // Success replies routed here must be QChatGetExistingAccidsOfMemberRolesResponse, since
        // the cast has no type check.
        QChatGetExistingAccidsOfMemberRolesResponse res = (QChatGetExistingAccidsOfMemberRolesResponse) response;
        sendResult(response, new QChatGetExistingAccidsOfMemberRolesResult(res.getAccidList()));
    }
}
