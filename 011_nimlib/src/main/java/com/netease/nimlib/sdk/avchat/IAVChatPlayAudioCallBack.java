package com.netease.nimlib.sdk.avchat;

import com.netease.nrtc.sdk.audio.IPlayAudioCallBack;

/**
 * Receives the mixed audio of a call that the device is about to play; the engine calls it as its
 * own play-audio callback.
 */
public interface IAVChatPlayAudioCallBack extends IPlayAudioCallBack {
}
