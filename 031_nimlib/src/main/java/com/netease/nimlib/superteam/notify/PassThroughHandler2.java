/*
 * Forwards every response straight to its request's callback with no result and no local
 * processing.
 */
package com.netease.nimlib.superteam.notify;

public class PassThroughHandler2 extends com.netease.nimlib.biz.handler.ResponseHandler {

    @Override
    public void handle(com.netease.nimlib.biz.response.Response response) {
        callback(response, null);
    }
}
