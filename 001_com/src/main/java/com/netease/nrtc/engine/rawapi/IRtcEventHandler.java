package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

import java.util.Set;

/**
 * What the engine reports to its owner: the channel, its users, devices, media and statistics.
 * Calls come on the main thread unless a method says otherwise.
 */
public interface IRtcEventHandler {

    void onJoinedChannel(int res, String room, String account, int elapsed);

    void onLeaveChannel(SessionStats sessionStats);

    void onCallEstablished();

    void onDisconnectServer(int code);

    void onReloginCallback(int reason, RtcConfig config);

    void onProtocolIncompatible(int code);

    void onConnectionTypeChanged(int type);

    void onUserJoined(long uid);

    void onUserLeave(long uid, RtcStats rtcStats, int event);

    void onUserMuteAudio(long uid, boolean mute);

    void onUserMuteVideo(long uid, boolean mute);

    void onUserEnableVideo(long uid, boolean enable);

    void onNetworkQuality(long uid, int quality, NetStats netStats);

    void onSessionStats(SessionStats sessionStats);

    void onReportSpeaker(int count, long[] uids, int[] volumes, int total);

    void onFirstVideoFrameAvailable(long uid);

    void onFirstVideoFrameRendered(long uid);

    void onVideoFrameResolutionChanged(long uid, int width, int height, int rotate);

    void onVideoFpsReported(long uid, int fps);

    void onVideoCapturerStarted(boolean success);

    void onVideoCapturerStopped();

    void onTakeSnapshotResult(long uid, boolean success, String file);

    /**
     * A captured frame before it is sent; true when the handler changed it. Called on the capture
     * thread.
     */
    boolean onVideoFrameFilter(VideoFrame videoFrame, boolean samePixelFormat);

    /**
     * A captured frame with the tiles it is cut into; true when the handler changed them.
     */
    boolean onVideoFrameFilter(com.netease.nrtc.sdk.video.VideoFrame videoFrame,
                               com.netease.nrtc.sdk.video.VideoFrame[] tileFrames, VideoFilterParameter parameter);

    /**
     * Captured audio before it is sent; true when the handler changed it. Called on the audio
     * thread.
     */
    boolean onAudioFrameFilter(AudioFrame audioFrame);

    void onAudioDeviceChanged(int type, Set<Integer> devices, boolean isCurrentOutputProhibited);

    void onDeviceEvent(int code, String desc);

    void onAudioRecordingStart(String path);

    void onAudioRecordingCompletion(String path);

    void onAVRecordingStart(long uid, String path);

    void onAVRecordingCompletion(long uid, String path);

    void onLowStorageSpaceWarning(long freeSpaceMb);

    void onAudioMixingEvent(int event);

    void onAudioMixingProgressUpdated(long progress, long total);

    void onAudioEffectPreload(int effectId, int result);

    void onAudioEffectPlayEvent(int effectId, int type);

    void onLiveEvent(int binaryCode);

    void onPublishVideoResult(int result);

    void onUnpublishVideoResult(int result);

    void onRemotePublishVideo(long uid, int[] types);

    void onRemoteUnpublishVideo(long uid);

    void onSubscribeVideoResult(long uid, int type, int result);

    void onUnsubscribeVideoResult(long uid, int type, int result);

    void onSubscribeAudioResult(int result);

    void onUnsubscribeAudioResult(int result);
}
