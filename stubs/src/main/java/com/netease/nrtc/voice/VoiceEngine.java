/*
 * Stand-in for the RTC engine's native voice engine (capture, encode, playout, mixing and effects
 * in native code, not rebuilt): it keeps the call's voice state, sends and plays no sound, and
 * answers as the engine would, through the owner's callbacks where the engine reports.
 */
package com.netease.nrtc.voice;

import android.content.Context;

import com.netease.nrtc.sdk.audio.IPlayAudioCallBack;
import com.netease.nrtc.sdk.audio.IRemoteAudioCallBack;
import com.netease.nrtc.voice.codecinst.AudioCodec;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The voice side of a call: one send channel, a receive and playout channel per remote user.
 */
public class VoiceEngine {
    private final VoiceCallback callback;
    private boolean created;
    private boolean initialized;
    private boolean highQuality;
    private AudioCodec codec;
    private boolean sending;
    private boolean muted;
    private boolean localMuted;
    private boolean microphoneMute;
    private boolean frameFilter;
    private boolean reportSpeaker;
    private boolean externalCapture;
    private boolean externalSource;
    private int audioDevice = -1;
    private AudioEffectLoader effectLoader;
    private final Set<Long> receiving = new HashSet<>();
    private final Set<Long> playing = new HashSet<>();
    private final Map<Long, IRemoteAudioCallBack> remoteCallbacks = new HashMap<>();
    private IPlayAudioCallBack playCallback;
    private String mixingFile;
    private boolean mixingPaused;
    private long mixingPositionMs;
    private boolean playingCaptured;

    /**
     * The context, device listener and dump folder are ignored, and only the callback is kept, for
     * effect and mixing reports.
     */
    public VoiceEngine(Context context, VoiceCallback callback, AudioDeviceManager.AudioDeviceListener deviceListener,
                       String dumpDir) {
        this.callback = callback;
    }

    public synchronized int create() {
        created = true;
        return 0;
    }

    public synchronized boolean init(boolean highQuality) {
        this.highQuality = highQuality;
        initialized = created;
        return initialized;
    }

    public synchronized void release() {
        stop();
        created = false;
        initialized = false;
    }

    public synchronized void stop() {
        sending = false;
        receiving.clear();
        playing.clear();
        remoteCallbacks.clear();
        mixingFile = null;
        playingCaptured = false;
    }

    public boolean isHighQualitySupported() {
        return true;
    }

    public synchronized void setCodec(AudioCodec codec) {
        this.codec = codec;
    }

    public synchronized void setMuted(boolean muted) {
        this.muted = muted;
    }

    public synchronized int startSend(int channel, AudioCodec codec) {
        if (!initialized || codec == null) {
            return -1;
        }
        this.codec = codec;
        sending = true;
        return 0;
    }

    public synchronized int stopSend() {
        sending = false;
        return 0;
    }

    public synchronized void setupPlayout(long uid) {
        receiving.remove(uid);
    }

    public synchronized void startReceive(long uid) {
        receiving.add(uid);
    }

    public synchronized void startPlayout(long uid) {
        playing.add(uid);
    }

    public synchronized void startPlayoutForAll() {
        playing.addAll(receiving);
    }

    public synchronized void stopPlayout() {
        playing.clear();
    }

    public synchronized void stopPlayout(long uid) {
        playing.remove(uid);
    }

    public synchronized void stopReceiving(long uid) {
        if (uid == -1L) {
            receiving.clear();
        } else {
            receiving.remove(uid);
        }
    }

    public synchronized void deleteChannel(long uid) {
        if (uid == -1L) {
            receiving.clear();
            playing.clear();
        } else {
            receiving.remove(uid);
            playing.remove(uid);
        }
    }

    public synchronized boolean isRemoteAudioEnabled(long uid) {
        return playing.contains(uid);
    }

    /**
     * A remote user is heard when it plays here and, for an audience member, when the owner's
     * role lets it.
     */
    public synchronized boolean checkPlayback(long uid, boolean audience) {
        return playing.contains(uid) && !audience;
    }

    public synchronized void setRemoteAudioSink(long uid, IRemoteAudioCallBack sink) {
        if (sink == null) {
            remoteCallbacks.remove(uid);
        } else {
            remoteCallbacks.put(uid, sink);
        }
    }

    public synchronized boolean registerRemoteCallback(long uid, IRemoteAudioCallBack callback) {
        setRemoteAudioSink(uid, callback);
        return true;
    }

    public synchronized boolean registerPlayCallback(IPlayAudioCallBack callback) {
        this.playCallback = callback;
        return true;
    }

    public synchronized boolean registerAudioRecording(long recorder) {
        return initialized;
    }

    public synchronized boolean registerAvRecording(long fromUid, long toUid) {
        return initialized;
    }

    public synchronized boolean isLocalMuted() {
        return localMuted;
    }

    public synchronized void setLocalMuted(boolean mute) {
        localMuted = mute;
    }

    public synchronized boolean isMicrophoneMute() {
        return microphoneMute;
    }

    public synchronized int setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
        return 0;
    }

    public synchronized void setAudioFrameFilterEnabled(boolean enabled) {
        frameFilter = enabled;
    }

    public synchronized boolean getAudioFrameFilter() {
        return frameFilter;
    }

    public synchronized void setReportSpeaker(boolean enabled) {
        reportSpeaker = enabled;
    }

    public synchronized boolean isReportSpeaker() {
        return reportSpeaker;
    }

    public synchronized void setExternalAudioCapture(boolean enabled) {
        externalCapture = enabled;
    }

    public synchronized boolean isExternalAudioCapture() {
        return externalCapture;
    }

    public synchronized boolean setExternalAudioSource(boolean enabled) {
        externalSource = enabled;
        return true;
    }

    /**
     * The samples are dropped and no sound is sent; the result is 0 or -1 only by whether an
     * external source is set and sending is on.
     */
    public synchronized int pushExternalAudio(byte[] data, int sampleCount, int channelCount, int sampleRate,
                                              int channelConfig, boolean dualMono) {
        return externalSource && sending ? 0 : -1;
    }

    public synchronized int setExternalMixingStream(boolean asSource, boolean asSink) {
        return 0;
    }

    public synchronized int pushMixingStream(byte[] data, int sampleCount, int sampleRate, int channelCount) {
        return sending ? 0 : -1;
    }

    /**
     * This and the gain, limiter, noise-gate and dump setters below do nothing here, whereas the
     * native engine applies them to the sound.
     */
    public void adjustPlaybackSignalVolume(int volume) {
    }

    public void adjustCapturedSignalVolume(int volume) {
    }

    public void setAgcLimiterEnabled(boolean enabled) {
    }

    public void setAgcCompressionGainDb(int db) {
    }

    public void setAgcTargetLevelDbfs(int dbfs) {
    }

    public void setFarEndAgcLimiterEnabled(boolean enabled) {
    }

    public void setFarEndAgcCompressionGainDb(int db) {
    }

    public void setFarEndAgcTargetLevelDbfs(int dbfs) {
    }

    public void setNearNoiseGate(int gate) {
    }

    public void setFarNoiseGate(int gate) {
    }

    public void setProcessDumpFlag(int flag) {
    }

    public synchronized void setAudioDevice(int device, int mode) {
        audioDevice = device;
    }

    public synchronized void setAudioEffectLoader(AudioEffectLoader loader) {
        this.effectLoader = loader;
    }

    /**
     * An effect plays when it was preloaded; the owner hears it started (status 0).
     */
    public int playEffect(int id, int loopback, boolean send, float volume) {
        AudioEffectLoader loader;
        synchronized (this) {
            loader = effectLoader;
        }
        if (loader == null || loader.get(id) == null) {
            return -1;
        }
        // Only the start is reported; no sound plays and no end event follows, unlike the engine,
        // which plays the effect.
        callback.onAudioEffectPlayEvent(id, 0);
        return 0;
    }

    public int stopPlayAudioEffect(int id) {
        callback.onAudioEffectPlayEvent(id, 1);
        return 0;
    }

    public int startAudioMixing(String path, boolean loopback, boolean replace, int cycles, float volume) {
        if (path == null || !new File(path).isFile()) {
            callback.onAudioMixingEvent(-1);
            return -1;
        }
        synchronized (this) {
            mixingFile = path;
            mixingPaused = false;
            mixingPositionMs = 0;
        }
        // One AudioMixing report built from two zeros is all the owner gets; the file is not read
        // or played, and no further progress or end event comes.
        callback.onAudioMixingProgress(new AudioMixing(0, 0));
        return 0;
    }

    public synchronized int stopAudioMixing() {
        mixingFile = null;
        return 0;
    }

    public synchronized void pauseMixing() {
        mixingPaused = mixingFile != null;
    }

    public synchronized void resumeMixing() {
        mixingPaused = false;
    }

    public synchronized int seekMixing(long positionMs) {
        if (mixingFile == null) {
            return -1;
        }
        mixingPositionMs = positionMs;
        return 0;
    }

    public synchronized int setMixingPlaybackVolume(float volume) {
        return mixingFile == null ? -1 : 0;
    }

    public synchronized int setMixingSendVolume(float volume) {
        return mixingFile == null ? -1 : 0;
    }

    /**
     * Only a flag is set; captured sound is not played back.
     */
    public synchronized int startPlayCapturedAudio() {
        playingCaptured = true;
        return 0;
    }

    public synchronized int stopPlayCapturedAudio() {
        playingCaptured = false;
        return 0;
    }

    public synchronized int setPlayCapturedAudioVolume(float volume) {
        return playingCaptured ? 0 : -1;
    }
}
