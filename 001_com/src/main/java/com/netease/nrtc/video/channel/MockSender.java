/*
 * Sender that encodes nothing: encodeFrame ignores the frame and returns 0, updateProfile and
 * release do nothing, and getEncodeStatInfo returns null. The control calls that a real sender
 * would act on only log their own method name, so any call reaching this object shows up in the
 * trace. realCapability still answers with a resolution chosen from the profile type given at
 * construction.
 */
package com.netease.nrtc.video.channel;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.VideoProfileHelper;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.processing.VideoFrameInfo;
import com.netease.yunxin.base.trace.Trace;

public class MockSender extends VideoSender {
    private final VideoSenderManager.VideoProfileType profileType;

    public MockSender(VideoSenderManager.VideoProfileType profileType) {
        this.profileType = profileType;
    }

    /**
     * Logs at error level when CapabilityChecker reports strict mode and at warning level
     * otherwise. The entry is tagged with the profile's video type number.
     */
    private void logCall(String method) {
        if (CapabilityChecker.isStrictMode()) {
            Trace.e("MockSender", profileType.videoType(), method);
        } else {
            Trace.w("MockSender", profileType.videoType(), method);
        }
    }

    @Override
    public int encodeFrame(CapturerController capturer, SenderRenderer renderer, VideoFrameInfo info, VideoFrame frame, int fps) {
        return 0;
    }

    @Override
    public void updateProfile(int width, int height, float scale) {
    }

    @Override
    public void release() {
    }

    @Override
    public EncodeStatInfo getEncodeStatInfo() {
        return null;
    }

    @Override
    public Resolution realCapability(CapturerController controller) {
        // Profiles are compared by their numeric video type. High reports the capture resolution
        // unchanged and logs nothing. Base logs and reports the base-profile reduction of the
        // capture resolution. Any other type, such as Unknown, logs and reports an all-zero
        // resolution.
        if (profileType.videoType() == VideoSenderManager.VideoProfileType.High.videoType()) {
            return controller.getCaptureProfile();
        } else {
            logCall("realCapability");
            if (profileType.videoType() == VideoSenderManager.VideoProfileType.Base.videoType()) {
                return VideoProfileHelper.toBaseProfile(controller.getCaptureProfile());
            } else {
                return new Resolution(0, 0, 0);
            }
        }
    }

    @Override
    public void resetVideoProfile(boolean withCapturer) {
        logCall("resetVideoProfile");
    }

    @Override
    public void forceKeyFrame() {
        logCall("forceKeyFrame");
    }

    @Override
    public void onVideoDropFrame(int l, int r) {
        logCall("onVideoDropFrame");
    }

    @Override
    public void refreshVideoCodec() {
        logCall("refreshVideoCodec");
    }

    @Override
    public boolean isCurrentHardwareCodec() {
        logCall("isCurrentHardwareCodec");
        return false;
    }
}
