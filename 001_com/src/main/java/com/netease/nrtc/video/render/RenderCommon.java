package com.netease.nrtc.video.render;

/**
 * What renderers share: how a frame fills its view.
 */
public final class RenderCommon {

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }

    private RenderCommon() {
    }
}
