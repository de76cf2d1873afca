package com.netease.nimlib.sdk.v2.passthrough;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyRequest;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyResponse;

// 透传代理服务
public interface V2NIMPassthroughService {
    /**
     * 透传Http代理请求接口
     */
    void httpProxy(V2NIMProxyRequest request,
                   V2NIMSuccessCallback<V2NIMProxyResponse> success,
                   V2NIMFailureCallback failure);

    /**
     * 添加透传代理通知监听器
     */
    void addPassthroughListener(V2NIMPassthroughListener passthroughListener);

    /**
     * 删除透传代理通知监听器
     */
    void removePassthroughListener(V2NIMPassthroughListener passthroughListener);
}
