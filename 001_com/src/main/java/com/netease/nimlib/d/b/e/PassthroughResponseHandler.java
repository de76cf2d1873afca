package com.netease.nimlib.d.b.e;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.f.PassthroughNotify;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.sdk.passthrough.PassthroughServiceObserve;
import com.netease.nimlib.sdk.passthrough.model.PassthroughNotifyData;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;

/**
 * 透传消息报文处理器
 */
public class PassthroughResponseHandler extends ResponseHandler {


    /**
     * A proxy response always reaches the request callback, with null data on failure. A notify
     * packet goes straight to the notifier. Other types are ignored.
     */
    @Override
    public void handle(Response attachment) {
        if (attachment instanceof com.netease.nimlib.d.d.f.PassthroughProxyResponse) {
            PassthroughProxyData data = null;
            if (attachment.isSuccess()) {
                data = PassthroughProxyData.fromProperty(((com.netease.nimlib.d.d.f.PassthroughProxyResponse) attachment).getData());
            }
            notifyResult(attachment, data);
        } else if (attachment instanceof PassthroughNotify) {
            PassthroughNotifyData data = PassthroughNotifyData.fromProperty(((PassthroughNotify) attachment).getData());
            TransactionManager.notifyObservers(PassthroughServiceObserve.class.getSimpleName() + "/observePassthroughNotify", data);
        }
    }
    
}
