package com.netease.nimlib.sdk;

/**
 * The app's timing of reconnects, set in SDKOptions.reconnectStrategy.
 */
public interface ReconnectStrategy {
}
