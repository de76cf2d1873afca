package com.netease.nrtc.video.render;

/**
 * A renderer the engine draws into itself: it can mirror and scale the picture.
 */
public interface GenericVideoRender extends IVideoRender {

    void setMirror(boolean mirror);

    void setScalingType(RenderCommon.ScalingType scalingType);

    /**
     * Lays the view out again for the current frame size.
     */
    void refreshLayout();
}
