package com.sdk.config;

/**
 * The caller's hook handed to a request with its response listener.
 */
public interface SdkCallback {
}
