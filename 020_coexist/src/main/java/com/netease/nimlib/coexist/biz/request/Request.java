package com.netease.nimlib.coexist.biz.request;

import com.netease.nimlib.biz.request.BaseRequest;

/**
 * A request of a client that keeps its own link (a chat room): the tag of the caller that made it,
 * and whether it goes out before the client has logged in (the login request itself).
 */
public abstract class Request extends BaseRequest {

    private Object requestTag;

    private boolean forceSend;

    private boolean retryable;

    public Object getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(Object requestTag) {
        this.requestTag = requestTag;
    }

    public boolean isForceSend() {
        return forceSend;
    }

    public void setForceSend(boolean forceSend) {
        this.forceSend = forceSend;
    }

    /**
     * Whether the request may be sent again (a room message, whose resend the server tells apart).
     */
    public boolean isRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }
}
