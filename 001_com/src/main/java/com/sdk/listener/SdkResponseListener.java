/*
 * Both methods take the action first, followed by the error details or the response details.
 */
package com.sdk.listener;

/**
 * Receives a request's outcome.
 */
public interface SdkResponseListener<T> {

    void onError(int action, int errorCode, String errorMsg);

    void onSuccess(int action, String method, int statusCode, T body, String url);
}
