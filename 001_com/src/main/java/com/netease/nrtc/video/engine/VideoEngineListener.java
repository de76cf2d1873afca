/*
 * Callback contract shared by the local sender and the remote manager; VideoEngine's constructor
 * hands the same listener to both.
 */
package com.netease.nrtc.video.engine;

import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.VideoFrame;

public interface VideoEngineListener {

    void onChannelMessage(long channel, int videoSrc, String message);

    void onDeviceOrientationChanged(int orientation);

    void onVideoProfileChanged(long channel, int format);

    void onChannelStateChanged(long channel, boolean ready, String id);

    void onSendingStateChanged(boolean needEncode);

    boolean onLocalFrame(VideoFrame frame, boolean scaleRequired);

    /**
     * The output array and parameter object let an implementation pass results back in addition to
     * its boolean return.
     */
    boolean onFrameFilter(com.netease.nrtc.sdk.video.VideoFrame i, com.netease.nrtc.sdk.video.VideoFrame[] outputI, VideoFilterParameter outParam);

    void onChannelDestroyed(long channel);

    void onVideoSizeChanged(long channel, int width, int height, int rotation);

    void onStopped();

    void onFirstFrameSent(long channel);

    void onCodecInfoChanged(long channel, int codec);

    void onRenderStart(long channel);

    void onRenderStop(long channel);

    void isChannelReady(long channel);
}
