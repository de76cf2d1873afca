/*
 * Runnable that carries one frame and its attributes to
 * VideoSenderManager.FrameDispatcher.notifySenders when run, so each frame's delivery to senders
 * can be queued on another thread with its data held until then.
 */
package com.netease.nrtc.video.channel;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.frame.FrameAttributes;

public final class FrameDispatchTask implements Runnable {
    private final VideoSenderManager.FrameDispatcher dispatcher;
    private final FrameAttributes frameInfo;
    private final VideoFrame frame;

    public FrameDispatchTask(VideoSenderManager.FrameDispatcher dispatcher, FrameAttributes frameInfo, VideoFrame frame) {
        this.dispatcher = dispatcher;
        this.frameInfo = frameInfo;
        this.frame = frame;
    }

    @Override
    public final void run() {
        VideoSenderManager.FrameDispatcher.notifySenders(dispatcher, frameInfo, frame);
    }
}
