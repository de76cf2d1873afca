package com.netease.nrtc.voice;

import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;

/**
 * What the voice engine asks of and tells its owner: frames to send and to play, the filter on
 * captured audio, who speaks, effects, mixing and device events.
 */
public interface VoiceCallback {
    int pushAudioFrame(long uid, WrappedNativeAudioFrame frame);

    WrappedNativeAudioFrame pullAudioFrame(long uid, int sampleRate);

    boolean shouldPlayAudio(long uid);

    boolean onAudioFrameFilter(AudioFrame frame);

    void onReportSpeaker(int count, long[] uids, int[] volumes, int totalVolume);

    void onAudioDeviceEvent(int type, String deviceName);

    void onAudioEffectPreload(int effectId, int result);

    void onAudioEffectPlayEvent(int effectId, int status);

    void onAudioMixingEvent(int error);

    void onAudioMixingProgress(AudioMixing mixing);
}
