package com.netease.nimlib.sdk.avchat;

/**
 * The result of a network detection that AVChatNetDetector started: its id, the code (200 when it
 * ran), the packet loss and the round-trip times in milliseconds, and the engine's details.
 */
public interface AVChatNetDetectCallback {

    void onDetectResult(String id, int code, int loss, int rttMax, int rttMin, int rttAvg, int mdev, String info);
}
