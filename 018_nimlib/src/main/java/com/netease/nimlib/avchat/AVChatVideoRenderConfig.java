/*
 * Holds the settings used when attaching a video renderer: the render target, a mirror flag and an
 * integer scaling type. All three are plain fields set by the constructor. The render setter
 * accepts only AVChatSurfaceViewRenderer, while the constructor and getter use the IVideoRender
 * interface.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nrtc.video.render.IVideoRender;

public class AVChatVideoRenderConfig {

    private IVideoRender render;
    private boolean mirror;
    private int scalingType;

    public AVChatVideoRenderConfig(IVideoRender render, boolean mirror, int scalingType) {
        this.render = render;
        this.mirror = mirror;
        this.scalingType = scalingType;
    }

    public IVideoRender getRender() {
        return render;
    }

    public void setRender(AVChatSurfaceViewRenderer render) {
        this.render = render;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public int getScalingType() {
        return scalingType;
    }

    public void setScalingType(int scalingType) {
        this.scalingType = scalingType;
    }
}
