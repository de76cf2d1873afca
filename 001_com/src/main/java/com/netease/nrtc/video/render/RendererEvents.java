package com.netease.nrtc.video.render;

/**
 * What a renderer reports: its first frame, size changes and frame rate.
 */
public interface RendererEvents {

    void onFirstFrameRendered();

    void onFrameResolutionChanged(int width, int height, int rotation);

    void onRenderFps(int fps);
}
