/*
 * Lists what the sender manager asks of each profile's sender: encoding a captured frame with the
 * capturer controller and renderer, updating bitrate, frame rate and scale, forcing key frames,
 * hearing about dropped frames, refreshing the codec and reporting statistics. create builds one
 * from the profile type, the state shared by senders, the session transport and the frame rate.
 */
package com.netease.nrtc.video.channel;

import android.content.Context;

import com.netease.nrtc.engine.impl.IRtcSessionCallback;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.processing.VideoFrameInfo;

/**
 * One profile's video sender: it encodes the captured frames at that profile's size and sends
 * them. MockSender stands for a profile with no sender.
 */
public abstract class VideoSender {

    static VideoSender create(Context context, VideoSenderManager.VideoProfileType type, VideoSenderShared shared,
                              IRtcSessionCallback transport, int frameRate) {
        // Each call returns a new VideoSenderChannel, whatever the profile type.
        return new VideoSenderChannel(context, type, shared, transport, frameRate);
    }

    public abstract int encodeFrame(CapturerController capturer, SenderRenderer renderer, VideoFrameInfo info,
                                    VideoFrame frame, int fps);

    public abstract void updateProfile(int bitrate, int frameRate, float scale);

    public abstract void release();

    public abstract EncodeStatInfo getEncodeStatInfo();

    public abstract Resolution realCapability(CapturerController controller);

    public abstract void resetVideoProfile(boolean withCapturer);

    public abstract void forceKeyFrame();

    public abstract void onVideoDropFrame(int dropFrame, int isLongTimeDrop);

    public abstract void refreshVideoCodec();

    public abstract boolean isCurrentHardwareCodec();
}
