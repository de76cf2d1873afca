/*
 * Keeps one process-wide registry of codec settings, reached through getInstance. The audio
 * channel count and the network level are plain values behind the object lock. Video settings live
 * in a per-type map whose entries obtain creates on first touch. updateConfig records a stream's
 * size and frame rate under the lock and then calls the listeners outside it. release clears the
 * settings but keeps the listeners.
 */
package com.netease.nrtc.utility.codec;

import android.content.Context;
import android.util.SparseArray;

import com.netease.yunxin.base.utils.Size;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The codec settings of the call in one place: the audio channel count, the network level, and
 * per video stream type its size, frame rate and bitrate. A change of a stream's size or frame
 * rate asks the listeners for a new bitrate before updateConfig returns.
 */
public class CodecRegistry {

    public interface Listener {
        void onChange(boolean sizeChanged, boolean fpsChanged, boolean bitrateChanged, int videoType);
    }

    public static class Config {
        public int channelCount = 1;
    }

    private static class VideoConfig {
        int width;
        int height;
        int fps;
        int bitrate;
    }

    private static final CodecRegistry INSTANCE = new CodecRegistry();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final SparseArray<VideoConfig> videos = new SparseArray<>();
    private final Config config = new Config();
    private int networkLevel;

    public static CodecRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The context is unused; init only resets the settings through release, so calling it mid-call
     * drops every stream's size, rate and bitrate.
     */
    public void init(Context context) {
        release();
    }

    public synchronized void release() {
        videos.clear();
        networkLevel = 0;
        config.channelCount = 1;
    }

    public void setListener(Listener listener, boolean add) {
        if (add) {
            listeners.addIfAbsent(listener);
        } else {
            listeners.remove(listener);
        }
    }

    /**
     * High-quality stereo audio sends two channels, anything else one.
     */
    public synchronized void configure(boolean highQuality, boolean stereo) {
        // For example, configure(true, false) gives 1 and configure(true, true) gives 2.
        config.channelCount = highQuality && stereo ? 2 : 1;
    }

    /**
     * Returns the live Config object, not a copy, so a caller that reads channelCount later sees
     * any later configure or release.
     */
    public synchronized Config getConfig() {
        return config;
    }

    public synchronized void setNetworkLevel(int level) {
        networkLevel = level;
    }

    public synchronized int getNetworkLevel() {
        return networkLevel;
    }

    public void updateConfig(int width, int height, int fps, int videoType) {
        boolean sizeChanged;
        boolean fpsChanged;
        synchronized (this) {
            VideoConfig video = obtain(videoType);
            // On the first call for a type the stored values are zero, so any non-zero size counts
            // as changed; repeating identical values notifies no listener.
            sizeChanged = video.width != width || video.height != height;
            fpsChanged = video.fps != fps;
            video.width = width;
            video.height = height;
            video.fps = fps;
        }
        // Listeners run outside the lock, so one may call back into setVideoBitrate without other
        // threads being blocked meanwhile. bitrateChanged is always passed as true.
        if (sizeChanged || fpsChanged) {
            for (Listener listener : listeners) {
                listener.onChange(sizeChanged, fpsChanged, true, videoType);
            }
        }
    }

    public synchronized Size getVideoSize(int videoType) {
        VideoConfig video = obtain(videoType);
        return new Size(video.width, video.height);
    }

    public synchronized void setVideoBitrate(int bitrate, int videoType) {
        obtain(videoType).bitrate = bitrate;
    }

    public synchronized int getBitrate(int videoType) {
        return obtain(videoType).bitrate;
    }

    /**
     * Callers hold the lock, since SparseArray is not thread-safe. Reading an unknown type also
     * stores a zeroed entry, so getVideoSize returns 0x0 and getBitrate returns 0.
     */
    private VideoConfig obtain(int videoType) {
        VideoConfig video = videos.get(videoType);
        if (video == null) {
            video = new VideoConfig();
            videos.put(videoType, video);
        }
        return video;
    }
}
