/*
 * Read-only wrapper around a VideoFrame whose accessors delegate to that frame. The buffer is
 * wrapped once, at construction, so getBuffer returns the same AVChatBuffer on every call.
 */
package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.video.VideoFrame;

/**
 * Wraps a video frame together with its buffer.
 */
public class AVChatVideoFrame {
    private final VideoFrame frame;

    private final AVChatBuffer mVideoBuffer;

    public AVChatVideoFrame(VideoFrame frame) {
        this.frame = frame;
        mVideoBuffer = AVChatBuffer.wrap(frame.getBuffer());
    }

    public AVChatBuffer getBuffer() {
        return mVideoBuffer;
    }

    public int getRotation() {
        return frame.getRotation();
    }

    public long getTimestampNs() {
        return frame.getTimestampNs();
    }

    public int getRotatedWidth() {
        return frame.getRotatedWidth();
    }

    public int getRotatedHeight() {
        return frame.getRotatedHeight();
    }

    /**
     * Forwards to the wrapped frame, so this wrapper keeps no count of its own.
     */
    public void retain() {
        frame.retain();
    }

    public void release() {
        frame.release();
    }

}
