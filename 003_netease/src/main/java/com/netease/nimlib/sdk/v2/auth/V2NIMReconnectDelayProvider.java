package com.netease.nimlib.sdk.v2.auth;

/**
 * Lets the app choose the wait before each reconnect; it gets the SDK's own delay, in
 * milliseconds, and returns the one to use.
 */
public interface V2NIMReconnectDelayProvider {

    long getReconnectDelay(long delay);
}
