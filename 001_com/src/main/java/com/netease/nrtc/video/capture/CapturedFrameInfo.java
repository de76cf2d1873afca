package com.netease.nrtc.video.capture;

import com.netease.nrtc.video.frame.FrameAttributes;

/**
 * What a sender needs to know of a captured frame. A sender that keeps the frame for later
 * retains it and releases it when done.
 */
public interface CapturedFrameInfo extends FrameAttributes {

    /**
     * The rotation turned into the picture before it is encoded.
     */
    int getEncodeRotation();

    /**
     * The rotation sent along with the encoded picture.
     */
    int getSendRotation();

    boolean isMirror();

    void retain();

    void release();
}
