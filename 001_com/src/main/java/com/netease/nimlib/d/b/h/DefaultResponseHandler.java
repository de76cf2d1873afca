package com.netease.nimlib.d.b.h;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;

/**
 * 默认响应报文处理器
 */
public class DefaultResponseHandler extends ResponseHandler {
    /**
     * Completes the request callback with no result, whatever the response holds.
     */
    @Override
    public void handle(Response attachment) {
        notifyResult(attachment, null);
    }
}
