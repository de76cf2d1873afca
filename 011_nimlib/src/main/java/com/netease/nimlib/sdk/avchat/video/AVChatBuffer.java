/*
 * Wraps a lower-level video frame buffer and forwards size, format, mirroring, rotation,
 * conversion and reference counting straight to it. Only cropAndScale wraps its result again,
 * through wrap, which picks a subclass from the runtime type of the buffer. toBytes does nothing
 * unless a subclass overrides it.
 */
package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.video.VideoFrame;

/**
 * 网易云信视频帧 Buffer
 * <p>包装底层 VideoFrame.Buffer，所有操作均委托给被包装的 Buffer。
 */
public abstract class AVChatBuffer implements VideoFrame.Buffer {
    /**
     * The wrapped buffer; retain and release change its reference count, so the wrapper keeps no
     * separate count of its own.
     */
    private final VideoFrame.Buffer buffer;

    AVChatBuffer(VideoFrame.Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int getWidth() {
        return buffer.getWidth();
    }

    @Override
    public int getHeight() {
        return buffer.getHeight();
    }

    @Override
    public int getFormat() {
        return buffer.getFormat();
    }

    /**
     * Returns the wrapped buffer's result as it is, not as an AVChatBuffer, unlike cropAndScale.
     */
    @Override
    public VideoFrame.Buffer mirror(boolean mirrorVertical, boolean mirrorHorizontal) {
        return buffer.mirror(mirrorVertical, mirrorHorizontal);
    }

    @Override
    public VideoFrame.Buffer rotate(int rotation) {
        return buffer.rotate(rotation);
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        return buffer.toI420();
    }

    @Override
    public VideoFrame.Buffer toFormat(int format) {
        return buffer.toFormat(format);
    }

    @Override
    public void retain() {
        buffer.retain();
    }

    @Override
    public void release() {
        buffer.release();
    }

    @Override
    public AVChatBuffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        VideoFrame.Buffer crop = buffer.cropAndScale(cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
        return wrap(crop);
    }

    static AVChatBuffer wrap(VideoFrame.Buffer buffer) {
        if (buffer instanceof VideoFrame.I420Buffer) {
            return new AVChatI420Buffer((VideoFrame.I420Buffer) buffer);
        } else if (buffer instanceof VideoFrame.TextureBuffer) {
            return new AVChatTextureBuffer((VideoFrame.TextureBuffer) buffer);
        } else {
            // A buffer that is neither I420 nor texture gives null, so cropAndScale can also
            // return null.
            return null;
        }
    }

    /**
     * 将原始字节数据写入 target，默认不做任何处理，由子类实现
     */
    public void toBytes(byte[] target) {
    }
}
