package com.netease.nimlib.biz.task;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;

/**
 * A request with its own reply callback. onResponse gets the reply, or a bare Response whose code
 * tells why none came (408 timed out, 415 no link) or why it was not handled (1000).
 */
public abstract class RequestTask {

    private final BaseRequest request;

    public RequestTask(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public abstract void onResponse(Response response);
}
