/*
 * Adapter over the engine's VideoFrame.I420Buffer. Each plane and stride getter forwards to the
 * wrapped buffer, while AVChatBuffer receives the same object for the rest of the buffer
 * interface.
 */
package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.video.VideoFrame;

import java.nio.ByteBuffer;

/**
 * An I420 frame buffer as the app sees it: its three planes and their strides.
 */
public class AVChatI420Buffer extends AVChatBuffer implements VideoFrame.I420Buffer {

    /**
     * Kept with its I420 type so the plane getters can call it without a cast.
     */
    private final VideoFrame.I420Buffer buffer;

    /**
     * Package-private, so only code in this package can wrap an engine buffer.
     */
    AVChatI420Buffer(VideoFrame.I420Buffer buffer) {
        super(buffer);
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer getDataY() {
        return buffer.getDataY();
    }

    @Override
    public ByteBuffer getDataU() {
        return buffer.getDataU();
    }

    @Override
    public ByteBuffer getDataV() {
        return buffer.getDataV();
    }

    @Override
    public int getStrideY() {
        return buffer.getStrideY();
    }

    @Override
    public int getStrideU() {
        return buffer.getStrideU();
    }

    @Override
    public int getStrideV() {
        return buffer.getStrideV();
    }
}
