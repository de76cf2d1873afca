package com.sdk.callback;

/**
 * The data callback an HttpRequest carries.
 */
public interface HttpCallback<T> {
}
