package com.netease.nimlib.sdk.avchat;

import com.netease.nrtc.sdk.audio.AudioFrame;

/**
 * Receives one remote account's decoded audio during a call.
 */
public interface IAVChatRemoteAudioCallBack {
    void onAudioFrame(String account, AudioFrame frame);
}
