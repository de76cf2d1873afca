/*
 * Package-private abstract base that gives join-related server operations a shared, immutable
 * request ID; both reject parameters extend it.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 加入服务器相关操作参数的基类
 */
abstract class QChatJoinServerOperationParam {
    @NonNull
    private final Long requestId;

    /**
     * Protected so that only subclasses can set the request ID; it is stored without a null check.
     */
    protected QChatJoinServerOperationParam(@NonNull Long requestId) {
        this.requestId = requestId;
    }

    public Long getRequestId() {
        return requestId;
    }
}
