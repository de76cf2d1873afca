/*
 * Callbacks the engine raises for readiness, users joining or changing state, disconnection,
 * errors, received data and upper-layer signalling messages.
 */
package com.netease.nimlib.rts.internal;

public interface RTSEngineListener {

    void onReady();

    void onUserJoined(long uid);

    void onUserStateChanged(long uid, int state);

    void onDisconnected();

    void onError(int errorCode);

    void onDataReceived(byte[] data, int length, long uid, long t);

    /**
     * 收到业务上层的信令数据
     */
    void onMessage(int cmdId, String account, String msg);
}
