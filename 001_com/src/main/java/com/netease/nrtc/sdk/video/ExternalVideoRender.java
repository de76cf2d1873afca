/*
 * Keeps the newest frame for snapshots while passing every frame to the app's onFrame. A session
 * id of 0 means unattached. release drops the kept frame and detaches, after which the renderer
 * can attach to any session.
 */
package com.netease.nrtc.sdk.video;

import com.netease.nrtc.video.ISnapshooter;
import com.netease.nrtc.video.render.IVideoRender;

/**
 * A renderer the app draws itself: each frame comes to onFrame; the engine binds it to one stream.
 */
public abstract class ExternalVideoRender implements IVideoRender {

    private long session;
    private VideoFrame lastFrame;

    /**
     * A frame to draw; retain it to keep it past the call.
     */
    public abstract void onFrame(VideoFrame frame);

    @Override
    public void renderFrame(VideoFrame frame) {
        synchronized (this) {
            // The new frame is retained before the old one is released, so a frame sent twice in a
            // row never drops to a zero count in between.
            frame.retain();
            if (lastFrame != null) {
                lastFrame.release();
            }
            lastFrame = frame;
        }
        // Runs outside the lock, so slow drawing in onFrame does not hold up snapshot or release.
        onFrame(frame);
    }

    @Override
    public boolean isExternalRender() {
        return true;
    }

    @Override
    public synchronized boolean isAttachedToSession() {
        return session != 0;
    }

    @Override
    public synchronized boolean attachToSession(long session) {
        // Re-attaching to the current session succeeds. For example, attached to 5, attach(5)
        // returns true and attach(7) returns false until release clears it.
        if (this.session != 0 && this.session != session) {
            return false;
        }
        this.session = session;
        return true;
    }

    @Override
    public synchronized long getAttachedSession() {
        return session;
    }

    @Override
    public synchronized boolean snapshot(ISnapshooter snapshooter) {
        if (lastFrame == null) {
            return false;
        }
        snapshooter.snapshot(lastFrame);
        return true;
    }

    @Override
    public synchronized void release() {
        if (lastFrame != null) {
            lastFrame.release();
            lastFrame = null;
        }
        session = 0;
    }
}
