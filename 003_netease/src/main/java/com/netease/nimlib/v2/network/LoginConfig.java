/*
 * Login settings read by connection attempts: timeout, retry count and change detection.
 */
package com.netease.nimlib.v2.network;

public interface LoginConfig {

    long getTimeout();

    boolean isChanged(LoginConfig loginConfig);

    int getRetryCount();
}
