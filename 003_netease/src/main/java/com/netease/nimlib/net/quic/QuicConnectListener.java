package com.netease.nimlib.net.quic;

/**
 * Told by a QUIC channel when its connection opens and when the native engine asks for a path
 * probe (the network changed and the new path is to be tried).
 */
public interface QuicConnectListener {

    void onConnected(int connId);

    void onPathProbe(QuicChannel channel, int connId);
}
