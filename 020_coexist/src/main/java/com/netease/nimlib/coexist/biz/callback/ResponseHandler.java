package com.netease.nimlib.coexist.biz.callback;

import com.netease.nimlib.biz.response.Response;

/**
 * Takes a client's responses first: true when a reply found the request waiting for it, or a
 * notification was taken.
 */
public interface ResponseHandler {

    boolean handleResponse(Response event);

    boolean handleNotification(Response event);
}
