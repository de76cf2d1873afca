/*
 * An abstract base a caller extends to receive a request's error or result, together with a
 * context.
 */
package com.sdk.callback;

import android.content.Context;

/**
 * The caller's handler behind ForwardingCallback and DecryptingCallback.
 */
public abstract class CallbackHandler {

    /**
     * Set once in the constructor and open to subclasses.
     */
    public final Context context;

    public CallbackHandler(Context context) {
        this.context = context;
    }

    public abstract void onError(int action, int errorCode, String errorMsg);

    public abstract void onResult(int action, String method, int statusCode, Object body, String url);
}
