package com.netease.nrtc.video.render;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.ISnapshooter;

/**
 * A view that shows video frames. A renderer belongs to one session (a stream) at a time.
 */
public interface IVideoRender {

    /**
     * Prepares the renderer; false when it can't draw.
     */
    boolean initialize();

    void release();

    void renderFrame(VideoFrame frame);

    /**
     * Whether the app draws the frames itself.
     */
    boolean isExternalRender();

    boolean isAttachedToSession();

    /**
     * Binds the renderer to a session; false when it is bound to another.
     */
    boolean attachToSession(long session);

    long getAttachedSession();

    /**
     * Hands the next frame to the snapshooter; false when there is none to take.
     */
    boolean snapshot(ISnapshooter snapshooter);
}
