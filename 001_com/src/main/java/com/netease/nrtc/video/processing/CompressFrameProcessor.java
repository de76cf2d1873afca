package com.netease.nrtc.video.processing;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.channel.SenderRenderer;
import com.netease.nrtc.video.engine.Resolution;

/**
 * A frame larger than the send profile is scaled down to it before it is sent; the renderer keeps
 * the full frame.
 */
public class CompressFrameProcessor implements VideoFrameDispatcher.Processor {
    private final SenderRenderer renderer;

    public CompressFrameProcessor(SenderRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void process(VideoFrameInfo info, VideoFrame frame) {
        Resolution send = info.getSendProfile();
        VideoFrame source = info.getFilteredFrame() != null ? info.getFilteredFrame() : frame;
        VideoFrame.Buffer buffer = source.getBuffer();
        if (send == null || send.width <= 0 || send.height <= 0) {
            return;
        }
        int w = buffer.getWidth(), h = buffer.getHeight();
        // The profile is given for a landscape picture; a portrait frame compares with it turned.
        int maxW = w >= h ? Math.max(send.width, send.height) : Math.min(send.width, send.height);
        int maxH = w >= h ? Math.min(send.width, send.height) : Math.max(send.width, send.height);
        if (w <= maxW && h <= maxH) {
            return;
        }
        float scale = Math.min((float) maxW / w, (float) maxH / h);
        int scaledW = Math.max(2, Math.round(w * scale) & ~1);
        int scaledH = Math.max(2, Math.round(h * scale) & ~1);
        VideoFrame.Buffer scaled = buffer.cropAndScale(0, 0, w, h, scaledW, scaledH);
        info.setFilteredFrame(new VideoFrame(scaled, source.getRotation(), source.getTimestampMs()));
        info.setSendFiltered(true);
        info.setRenderFiltered(false);
        renderer.onRotatedFrame("Compress_" + scaledW + "x" + scaledH, info, scaled, source.getRotation());
    }

    @Override
    public void release() {
    }
}
