/*
 * Passes SDK listener calls on to a CallbackHandler. When action is 0 it decrypts the body first,
 * and if decryption yields null it reports action 1 with code 302001 instead. Errors and other
 * actions pass through unchanged.
 */
package com.sdk.callback;

import android.content.Context;

import com.sdk.listener.SdkResponseListener;
import com.sdk.response.ResponseDecryptor;

public class DecryptingCallback implements SdkResponseListener {
    public final CallbackHandler delegate;

    public DecryptingCallback(CallbackHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(int action, int errorCode, String errorMsg) {
        delegate.onError(action, errorCode, errorMsg);
    }

    @Override
    public void onSuccess(int action, String method, int statusCode, Object body, String url) {
        if (action == 0) {
            Context context = delegate.context;
            // The body is turned into text before decryption, so a null body becomes the string
            // "null".
            body = ResponseDecryptor.decryptResponse(String.valueOf(body));
            if (body == null) {
                delegate.onResult(1, "SDK解密异常", 302001, body, url);
                return;
            }
        }
        delegate.onResult(action, method, statusCode, body, url);
    }
}
