/*
 * Told when a WebSocket link has opened.
 */
package com.netease.nimlib.net.websocket;

import okhttp3.WebSocket;

public interface WebSocketConnectListener {

    void onConnected(WebSocket webSocket);
}
