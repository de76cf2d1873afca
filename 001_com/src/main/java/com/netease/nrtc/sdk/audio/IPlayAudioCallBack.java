package com.netease.nrtc.sdk.audio;

/**
 * Receives the mixed audio the device is about to play.
 */
public interface IPlayAudioCallBack {
    void onPlayFrame(AudioFrame frame);
}
