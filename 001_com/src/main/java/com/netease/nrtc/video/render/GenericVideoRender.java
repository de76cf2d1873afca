package com.netease.nrtc.video.render;

import com.netease.nrtc.video.gl.EglBase;

/**
 * A renderer the engine draws into itself: it can mirror and scale the picture.
 */
public interface GenericVideoRender extends IVideoRender {

    /**
     * Prepares drawing on the shared EGL context; the renderer reports its first frame and size
     * changes to events.
     */
    void init(EglBase.Context sharedContext, RendererEvents events);

    void setMirror(boolean mirror);

    void setScalingType(RenderCommon.ScalingType scalingType);

    /**
     * Lays the view out again for the current frame size.
     */
    void refreshLayout();
}
