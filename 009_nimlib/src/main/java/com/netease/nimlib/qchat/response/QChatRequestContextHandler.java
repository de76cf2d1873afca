/*
 * Gives subclasses a way to find the request that a response belongs to, by asking the QChatClient
 * singleton to match it.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.QChatManager;

/**
 * 获取请求上下文信息Handler
 */
public abstract class QChatRequestContextHandler extends ResponseHandler {

    /**
     * Returns whatever QChatClient.getRequest yields, and the handlers cast it to the request type
     * they expect.
     */
    protected BaseRequest getRequestContext(Response response) {
        return QChatManager.getInstance().findRequest(response);
    }
}
