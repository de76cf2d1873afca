package com.netease.nrtc.video.processing;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.channel.SenderRenderer;
import com.netease.nrtc.video.channel.VideoSenderShared;

/**
 * With the frame filter on, converts the frame to the filter's format; the converted frame is
 * sent, and rendered too when the new filter is chosen.
 */
public class FilterFrameProcessor implements VideoFrameDispatcher.Processor {
    private final SenderRenderer renderer;

    public FilterFrameProcessor(VideoSenderShared shared, SenderRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void process(VideoFrameInfo info, VideoFrame frame) {
        VideoFrame.Buffer buffer = frame.getBuffer();
        if (!info.isFrameFilterEnabled() || info.getFrameFilterFormat() == buffer.getFormat()) {
            return;
        }
        VideoFrame.Buffer filtered = buffer.toFormat(info.getFrameFilterFormat());
        if (filtered == null) {
            return;
        }
        info.setFilteredFrame(new VideoFrame(filtered, frame.getRotation(), frame.getTimestampMs()));
        info.setSendFiltered(true);
        info.setRenderFiltered(info.isFrameFilterNew());
        renderer.onRotatedFrame("Filter_" + info.getFrameFilterFormat(), info, filtered, frame.getRotation());
    }

    @Override
    public void release() {
    }
}
