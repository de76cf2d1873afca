package com.netease.nrtc.video.processing;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.channel.SenderRenderer;

/**
 * Shows the frame as it comes from the capturer under the "FromCapture" tag, which the debug
 * renderer starts its list of tags with.
 */
public class RenderFrameProcessor implements VideoFrameDispatcher.Processor {
    private final SenderRenderer renderer;

    public RenderFrameProcessor(SenderRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void process(VideoFrameInfo info, VideoFrame frame) {
        renderer.onRotatedFrame("FromCapture", info, frame.getBuffer(), frame.getRotation());
    }

    @Override
    public void release() {
    }
}
