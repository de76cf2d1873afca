/*
 * Defines the abstract API of a real-time voice and video engine, with a static factory that
 * returns the concrete instance. The methods cover event observer and configuration setup,
 * joining, rejoining and leaving a channel, volume, mute and speaker control, camera and render
 * views, switching between audio and video modes, per-user video send and receive toggles,
 * running-state queries and statistics.
 */
package com.netease.rtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

import com.netease.rtc.e;
import com.netease.rtc.sdk.toolbox.ScreenLocker;

public abstract class IRtcEngine {

    /**
     * Each call constructs a new e from the given context and appUid, so repeated calls give
     * separate engine objects typed as IRtcEngine.
     */
    public static IRtcEngine create(Context context, String appUid) {
        return new e(context, appUid);
    }

    public abstract void setObserver(IRtcEventHandler handler);

    public abstract void setRtcConfig(RtcConfig config);

    public abstract void setScreenLocker(ScreenLocker locker);

    public abstract void dispose();

    public abstract boolean joinChannel();

    public abstract void rejoinChannel();

    public abstract void leaveChannel();

    public abstract void setExperimentalConfig(ExperimentalConfig config);

    public abstract void setLocalExtraConfigPath(String path);

    public abstract int versionCode();

    public abstract void adjustVolumeRaise();

    public abstract void adjustVolumeLower();

    public abstract void setAudioMode(int mode);

    public abstract int getAudioMode();

    public abstract void setMute(boolean on);

    public abstract boolean muteEnabled();

    public abstract boolean speakerEnabled();

    public abstract void setSpeaker(boolean on);

    public abstract void setCapturePreview(SurfaceView preview);

    /**
     * Render views are looked up by a string id, while setVideoReceive identifies a remote peer by
     * a long uid.
     */
    public abstract SurfaceView getSurfaceRender(String id);

    public abstract void switchRender(String src, String dst);

    public abstract void switchCamera();

    public abstract boolean hasMultipleCameras();

    public abstract boolean frontCameraIsSet();

    public abstract void setDeviceOrientation(int orientation);

    public abstract boolean switchToVideoMode();

    public abstract boolean switchToAudioMode();

    public abstract boolean setVideoSend(boolean on);

    public abstract boolean isVideoSendEnable();

    /**
     * Takes the remote user as a long uid, the same type that onUserJoined and onUserLeave report
     * in IRtcEventHandler.
     */
    public abstract boolean setVideoReceive(long uid, boolean on);

    public abstract boolean isSendingVideo();

    public abstract boolean isReceivingVideo();

    public abstract boolean isVideoRunning();

    public abstract boolean isVoiceRunning();

    /**
     * The returned StatisticInfo can be logged through its toString, which gives a one-line
     * traffic and audio summary.
     */
    public abstract StatisticInfo getStatistic();
}
