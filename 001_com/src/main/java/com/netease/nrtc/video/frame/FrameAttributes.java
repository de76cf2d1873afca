package com.netease.nrtc.video.frame;

/**
 * What the local renderer needs to know of a captured frame: how far to turn it and whether to
 * mirror it.
 */
public interface FrameAttributes {

    int getRotation();

    boolean isMirrored();
}
