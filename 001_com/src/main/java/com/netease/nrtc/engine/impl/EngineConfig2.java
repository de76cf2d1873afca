/*
 * All fields are static, so every engine in the process shares them. Values stay from one engine
 * to the next unless overwritten. The fields are neither volatile nor locked, so a write on one
 * thread is not guaranteed to be visible on another.
 */
package com.netease.nrtc.engine.impl;

import android.content.Context;

import com.netease.nrtc.debug.NRtcDebugBridge;

/**
 * Engine-wide state of the process: set when the engine starts and joins a channel, read by the
 * engine's parts. Fields not set keep their defaults.
 */
public final class EngineConfig2 {

    /**
     * initCompat sets this only while it is null, so the first context given stays.
     */
    public static Context appContext;
    public static String appKey;
    public static String sdkVersion;
    public static long initTime;

    public static String channelId;
    public static String channelName;
    public static long userId;
    public static int channelProfile;
    public static boolean useLiveRole;
    public static int streamMode;
    public static int audioCapturer;
    public static int engineMode;
    public static int mediaOption;
    public static int deviceType;

    public static int audioProfile;
    public static int audioScene;
    public static boolean forceAutoAudioProfile;

    public static boolean gplEnabled;
    /**
     * This is the only field given an initial value, so advanced codecs start enabled until
     * something clears the flag.
     */
    public static boolean advancedCodecEnabled = true;
    public static boolean highResolutionEnabled;
    public static int sizeDiffMode;
    public static long timestampOffset;

    public static boolean grayReleaseLevel;
    public static boolean localOnlyMode;

    public static boolean trackLocalRecording;
    public static boolean trackRemoteRecording;
    public static boolean localRecording;
    public static boolean remoteRecording;

    public static boolean debugDump;
    public static boolean localEncodeDecodeVideo;
    /**
     * This stays null until assigned, and a post through a null bridge throws, so readers must
     * check it first.
     */
    public static NRtcDebugBridge debugBridge;

    private EngineConfig2() {
    }
}
