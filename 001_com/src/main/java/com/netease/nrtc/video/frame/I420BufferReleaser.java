/*
 * Runnable that drops one reference on the held I420 buffer when run, so it can serve as a release
 * callback.
 */
package com.netease.nrtc.video.frame;

import com.netease.nrtc.sdk.video.VideoFrame;

public final class I420BufferReleaser implements Runnable {
    private final VideoFrame.I420Buffer i420Buffer;

    public I420BufferReleaser(VideoFrame.I420Buffer i420Buffer) {
        this.i420Buffer = i420Buffer;
    }

    @Override
    public final void run() {
        i420Buffer.release();
    }
}
