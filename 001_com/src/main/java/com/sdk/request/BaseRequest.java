package com.sdk.request;

import android.content.Context;

import com.sdk.config.SdkCallback;
import com.sdk.listener.SdkResponseListener;

/**
 * A request to the SDK's server: its context, its listener and the host it goes to.
 */
public class BaseRequest<T> {

    protected final Context context;
    protected final SdkResponseListener<T> callback;
    protected final SdkCallback sdkCallback;
    public String mainHost;

    public BaseRequest(Context context, SdkResponseListener<T> callback, SdkCallback sdkCallback) {
        this.context = context;
        this.callback = callback;
        this.sdkCallback = sdkCallback;
    }
}
