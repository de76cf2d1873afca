/*
 * Passes every response, whether it succeeded or failed, to notifyCallback with a null result, so
 * no parsed payload is ever reported.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;

public class QChatEmptyResponseHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        notifyCallback(response, null);
    }
}
