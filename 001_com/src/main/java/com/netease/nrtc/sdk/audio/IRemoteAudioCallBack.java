package com.netease.nrtc.sdk.audio;

/**
 * Receives one remote user's decoded audio.
 */
public interface IRemoteAudioCallBack {
    void onAudioFrame(long uid, AudioFrame frame);
}
