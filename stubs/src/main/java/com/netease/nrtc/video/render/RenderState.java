/*
 * Part of the GL renderer stand-ins (SurfaceViewRenderer, TextureViewRender): what a renderer
 * holds instead of drawing.
 */
package com.netease.nrtc.video.render;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.ISnapshooter;

/**
 * A renderer's session, settings and last frame.
 */
public class RenderState {

    public boolean mirror;
    public RenderCommon.ScalingType scalingType = RenderCommon.ScalingType.SCALE_ASPECT_FIT;
    public RendererEvents events;
    private long session;
    private int width, height, rotation;
    private VideoFrame lastFrame;
    private int frames;

    public synchronized boolean attach(long session) {
        if (this.session != 0 && this.session != session) {
            return false;
        }
        this.session = session;
        return true;
    }

    public synchronized boolean isAttached() {
        return session != 0;
    }

    public synchronized long session() {
        return session;
    }

    /**
     * This only keeps and counts the frame and fires the renderer events; no pixels are drawn,
     * whereas the engine's GL renderers draw each frame they get.
     */
    public synchronized void renderFrame(VideoFrame frame) {
        frame.retain();
        if (lastFrame != null) {
            lastFrame.release();
        }
        lastFrame = frame;
        frames++;
        if (events == null) {
            return;
        }
        if (frames == 1) {
            events.onFirstFrameRendered();
        }
        VideoFrame.Buffer buffer = frame.getBuffer();
        if (buffer.getWidth() != width || buffer.getHeight() != height || frame.getRotation() != rotation) {
            width = buffer.getWidth();
            height = buffer.getHeight();
            rotation = frame.getRotation();
            events.onFrameResolutionChanged(width, height, rotation);
        }
    }

    public synchronized int frames() {
        return frames;
    }

    public synchronized boolean snapshot(ISnapshooter snapshooter) {
        if (lastFrame == null) {
            return false;
        }
        snapshooter.snapshot(lastFrame);
        return true;
    }

    public synchronized void release() {
        if (lastFrame != null) {
            lastFrame.release();
            lastFrame = null;
        }
        session = 0;
    }
}
