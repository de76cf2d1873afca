/*
 * Callbacks through which RTSEngineImpl reports login results, connection state, received data,
 * users joining and leaving, and errors.
 */
package com.netease.nimlib.rts.internal;

public interface RTSEngineListener {
    void onConnected();

    void onData(byte[] data, int len, long timestamp, long ackTimestamp);

    void onError(int error);

    void onLogin(int result, String filePath, String fileName);

    void onUserJoin(long user);

    void onUserLeave(long user, int opt);

    void onDisconnected();
}
