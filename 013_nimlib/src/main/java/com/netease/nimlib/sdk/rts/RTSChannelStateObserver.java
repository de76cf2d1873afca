package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

/**
 * The state of a session's tunnels: connected (with the code and the file a recorded tunnel
 * writes to), established, a member joining or leaving, the server gone, an error, and the
 * network's quality.
 */
public interface RTSChannelStateObserver {

    void onConnectResult(String localSessionId, RTSTunnelType tunType, long channelId, int code, String recordFile);

    void onChannelEstablished(String localSessionId, RTSTunnelType tunType);

    void onUserJoin(String localSessionId, RTSTunnelType tunType, String account);

    void onUserLeave(String localSessionId, RTSTunnelType tunType, String account, int event);

    void onDisconnectServer(String localSessionId, RTSTunnelType tunType);

    void onError(String localSessionId, RTSTunnelType tunType, int code);

    void onNetworkStatusChange(String localSessionId, RTSTunnelType tunType, int value);
}
