/*
 * Abstract base that applications call, with static entry points beside the per-engine operations.
 * create always returns a new RtcEngineImpl. initCompat and checkPermission don't need an engine,
 * so they can run first: initCompat fills the process-wide EngineConfig2.appContext and the
 * compatibility settings that create later relies on. A few abstract methods declare the unchecked
 * exceptions they may throw, alongside their result codes.
 */
package com.netease.nrtc.engine.rawapi;

import android.content.Context;
import android.opengl.EGLContext;

import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;
import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.engine.impl.RtcEngineImpl;
import com.netease.nrtc.sdk.audio.IPlayAudioCallBack;
import com.netease.nrtc.sdk.audio.IRemoteAudioCallBack;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.yunxin.base.utils.SystemPermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The RTC engine's API: one engine per call, made by create and given back by dispose. Results
 * are codes (0 success, negative a refusal); events reach the IRtcEventHandler given to create.
 */
public abstract class IRtcEngine {

    /**
     * Returned by versionCode. Nothing links it to VERSION_NAME, so the two are set independently.
     */
    private static final int VERSION_CODE = 0x3F3;

    private static final String VERSION_NAME = "5.1.0";

    /**
     * The engine as AVChat's enableRtc asks for it. It runs under the app key (the RTC app key AVChat
     * resolves is the same one) and logs into the SDK's log folder, with its own defaults: debug off,
     * log level 1. Its constructor reads neither the low-energy flag nor the OS type. (An RTS session
     * passes its log folder, false and 1 in their places, and gets the same engine.)
     */
    public static IRtcEngine create(Context context, String appKey, String rtcAppKey, boolean lowEnergy, int osType,
                                    RtcServerAddresses addresses, IRtcEventHandler handler) throws Exception {
        // Any exception from the RtcEngineImpl constructor goes straight to the caller; nothing
        // here catches it, so create declares Exception.
        return new RtcEngineImpl(context, appKey, StorageUtil.getDirectory(StorageType.TYPE_LOG), false, 1, addresses, handler);
    }

    public static String versionName() {
        return VERSION_NAME;
    }

    public static int versionCode() {
        return VERSION_CODE;
    }

    /**
     * Loads the device compatibility settings (the local file and the built-in ones) ahead of the
     * first engine, so that create finds them ready.
     */
    public static void initCompat(Context context) {
        // The application context is preferred so that the static field in EngineConfig2 doesn't
        // hold an Activity. The given context is used only when getApplicationContext returns
        // null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Only the first call with appContext still unset stores a context. Later calls keep the
        // stored one, but CompatFacade.init below runs every time with this call's context.
        if (EngineConfig2.appContext == null) {
            EngineConfig2.appContext = appContext;
        }
        CompatFacade.init(appContext, null);
    }

    /**
     * The permissions a call needs that the app does not hold; empty when all are granted.
     */
    public static List<String> checkPermission(Context context) {
        // Checks only the microphone and the camera, in that order. With neither granted the
        // result is RECORD_AUDIO then CAMERA; with both granted it is an empty list, never null.
        List<String> missing = new ArrayList<>();
        if (!SystemPermissionUtils.checkAudioPermission(context)) {
            missing.add(android.Manifest.permission.RECORD_AUDIO);
        }
        if (!SystemPermissionUtils.checkCameraPermission(context)) {
            missing.add(android.Manifest.permission.CAMERA);
        }
        return missing;
    }

    public abstract int joinChannel(RtcConfig config, long optionalUid) throws RuntimeException;

    public abstract int leaveChannel();

    public abstract int dispose() throws IllegalStateException;

    public abstract void setNewLoginConfig(RtcConfig params);

    public abstract int getConnectStatus();

    public abstract int switchCommunicateMode(int mode);

    public abstract void setParameters(RtcParameters parameters) throws IllegalArgumentException;

    public abstract RtcParameters getParameters(RtcParameters parameters);

    public abstract int setChannelProfile(int profile);

    public abstract int setRole(int role);

    public abstract int getRole();

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract int setupVideoCapturer(IVideoCapturer capturer);

    public abstract int setupLocalVideoRenderer(IVideoRender renderer, int renderMode, boolean mirror);

    public abstract int setupRemoteVideoRenderer(IVideoRender renderer, long uid, int renderMode, boolean mirror);

    public abstract int startVideoPreview();

    public abstract int stopVideoPreview();

    public abstract int setLocalVideoSimulcastModel(int model);

    public abstract int setVideoQualityStrategy(int strategy);

    public abstract int setPublishFallbackOption(int optionIndex);

    public abstract int setAutoPublish(boolean needPublishAudio, boolean needPublishVideo);

    public abstract boolean isAutoPublishVideo();

    public abstract boolean isAutoSubscribeAudio();

    public abstract boolean isAutoSubscribeVideo();

    public abstract int publishVideo();

    public abstract int unpublishVideo();

    public abstract int subscribeVideo(long uid, int type);

    public abstract int unsubscribeVideo(long uid);

    public abstract int subscribeActiveAudio();

    public abstract int unsubscribeActiveAudio();

    public abstract int muteLocalAudioStream(boolean mute);

    public abstract int muteLocalVideoStream(boolean mute);

    public abstract boolean localAudioStreamMuted();

    public abstract boolean localVideoStreamMuted();

    public abstract int muteRemoteAudioStream(long user, boolean mute);

    public abstract int muteRemoteVideoStream(long user, boolean mute);

    public abstract boolean remoteAudioStreamMuted(long peerId);

    public abstract boolean remoteVideoStreamMuted(long peerId);

    public abstract int setMicrophoneMute(boolean mute);

    public abstract boolean isMicrophoneMute();

    public abstract int setSpeakerphoneOn(boolean speakerOn);

    public abstract boolean isSpeakerphoneOn();

    public abstract void selectAudioDevice(int device);

    public abstract int startPlayCapturedAudio();

    public abstract int stopPlayCapturedAudio();

    public abstract int setPlayCapturedAudioVolume(float volume);

    public abstract int setExternalAudioSource(boolean enabled);

    /**
     * This method declares NullPointerException and IllegalArgumentException, so an implementation
     * may reject null or out-of-range arguments by throwing rather than by returning a code.
     */
    public abstract int pushExternalAudioData(byte[] audioData, int sampleCount, int channelCount, int sampleRate,
                                              int channelConfig, boolean dualMono)
            throws NullPointerException, IllegalArgumentException;

    public abstract int setExternalAudioMixingStream(boolean enabled, boolean asSource, boolean asSink);

    public abstract int pushExternalAudioMixingStream(byte[] audioFrame, int sampleCount, int sampleRate, int channelCount);

    public abstract boolean registerPlayAudioCallBack(IPlayAudioCallBack callback);

    public abstract boolean registerRemoteAudioCallBack(long peerId, IRemoteAudioCallBack callback);

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycles, float volume);

    public abstract int stopAudioMixing();

    public abstract int pauseAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int seekAudioMixing(long time);

    public abstract int setAudioMixingPlaybackVolume(float volume);

    public abstract int setAudioMixingSendVolume(float volume);

    public abstract void preloadAudioEffect(int id, String fullPath);

    public abstract int playAudioEffect(int id, int loopback, boolean send, float volume);

    public abstract int stopPlayAudioEffect(int audioEffectId);

    public abstract int startAVRecording(long uid);

    public abstract int stopAVRecording(long uid);

    public abstract int startAudioRecording();

    public abstract int startAudioRecording(int mode);

    public abstract int stopAudioRecording();

    public abstract int takeSnapshot(long uid);

    public abstract void setAsMainArea(long uid, IRtcRoomServerHandler handler);

    public abstract void rate(int score, String suggestion);

    /**
     * This overload takes the EGL14 context type from android.opengl, and the one below takes the
     * EGL10 type. Callers on either binding can share their GL context with the engine.
     */
    public abstract int updateSharedEGLContext(EGLContext eglContext);

    public abstract int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext eglContext);
}
