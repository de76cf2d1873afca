package com.netease.nimlib.sdk.avchat.model;

/**
 * A peer's link during a call, as the engine measures it: round-trip time (ms) and the audio and
 * video packet loss rates.
 */
public class AVChatNetworkStats {

    public int rtt;

    public int audioLostRate;

    public int videoLostRate;
}
