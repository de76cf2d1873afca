/*
 * Callbacks reporting that a socket has connected and that its handshake has started and ended.
 */
package com.netease.nim.highavailable.lava.base.http;

import java.net.Socket;

/**
 * 传输层底层指标监听接口。
 */
public interface SocketMetricsListener {

    void onSocketConnected(Socket socket);

    void onHandshakeStart();

    void onHandshakeEnd();
}
