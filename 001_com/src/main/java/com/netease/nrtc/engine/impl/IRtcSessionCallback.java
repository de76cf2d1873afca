package com.netease.nrtc.engine.impl;

/**
 * The call's transport as the video pipeline sees it: an encoded video packet to send.
 */
public interface IRtcSessionCallback {
    void sendVideoPacket(byte[] data, int length, int videoType, int frameType, int encodeCostMs, int captureIntervalMs);
}
