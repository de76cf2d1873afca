/*
 * Thin wrapper around an OkHttp client and one WebSocket. open must come first: it builds the
 * client and stores the listener. connect then opens a wss socket to the given host and port. send
 * pushes binary frames on the current socket, and close ends it with a normal-closure code. A
 * finalizer closes any socket still held.
 */
package com.netease.nimlib.net.websocket;

import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsLink;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {

    private OkHttpClient okHttpClient;
    private WebSocket webSocket;
    private WebSocketListener listener;

    /**
     * Must be called before connect. The connect timeout comes from the caller in milliseconds,
     * and read and write timeouts come from AbTestManager. Always returns true.
     */
    public boolean open(WebSocketListener listener, long timeout) {
        this.listener = listener;
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(AbTestManager.getSocketTimeout(), TimeUnit.MILLISECONDS)  //读时长
                .writeTimeout(AbTestManager.getSocketTimeout(), TimeUnit.MILLISECONDS) //写时长
                .build();
        return true;
    }

    public void close() {
        closeWebSocket();
    }

    private void closeWebSocket() {
        try {
            if (this.webSocket != null) {
                // 1000 is the WebSocket normal-closure code. Clearing the field makes a repeated
                // close do nothing.
                this.webSocket.close(1000, "Closing Connection");
                this.webSocket = null;
            }
        } catch (Throwable t) {
            NimLog.e("WebSocketClient", "closeWebSocket exception", t);
        }
    }

    public void connect(LbsLink address) {
        NimLog.d("WebSocketClient", String.format("connect %s", address));
        Request request = new Request.Builder().url(String.format("wss://%s:%s/websocket", address.ip, address.port)).build();
        // OkHttp connects in the background, and outcomes arrive through the listener given to
        // open.
        webSocket = okHttpClient.newWebSocket(request, listener);
    }

    public void send(byte[] bytes) {
        // webSocket must be set by connect. The boolean is OkHttp's enqueue result, which is only
        // logged here.
        boolean b = webSocket.send(ByteString.of(bytes));
        NimLog.d("WebSocketClient", String.format("send %s %s", bytes != null ? bytes.length : 0, b));
    }


    @Override
    protected void finalize() throws Throwable {
        try {
            NimLog.d("WebSocketClient", "finalize");
            close();
        } finally {
            super.finalize();
        }
    }
}
