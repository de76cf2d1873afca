/*
 * Hands every SDK listener callback unchanged to a CallbackHandler: errors go to onError, and
 * successes go to onResult with the same five arguments.
 */
package com.sdk.callback;

import com.sdk.listener.SdkResponseListener;

public class ForwardingCallback implements SdkResponseListener {
    public final CallbackHandler delegate;

    public ForwardingCallback(CallbackHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(int action, int errorCode, String errorMsg) {
        delegate.onError(action, errorCode, errorMsg);
    }

    @Override
    public void onSuccess(int action, String method, int statusCode, Object body, String url) {
        delegate.onResult(action, method, statusCode, body, url);
    }
}
