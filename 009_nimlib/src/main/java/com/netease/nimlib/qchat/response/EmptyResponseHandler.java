/*
 * Ignores every response, successful or not, and sends no result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;

public class EmptyResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        // do nothing
    }
}
