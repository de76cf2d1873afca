package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;

/**
 * Base of QChat's response handlers: the request a reply answers, and the result handed to the
 * API call that sent it (under the names the handlers use for it).
 */
public abstract class BaseResponseHandler extends QChatRequestContextHandler {

    protected BaseRequest resolveResponse(Response response) {
        return getRequest(response);
    }

    protected void sendResult(Response response, Object result) {
        notifyResult(response, result);
    }

    protected void notifyCallback(Response response, Object result) {
        notifyResult(response, result);
    }
}
