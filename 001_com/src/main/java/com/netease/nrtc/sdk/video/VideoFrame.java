/*
 * Pairs a reference-counted pixel buffer with a rotation and a millisecond timestamp, and checks
 * both in the constructor. Buffer covers any pixel format. I420Buffer exposes the three planes,
 * and TextureBuffer exposes a GL texture with its transform matrix. asBuffer builds a buffer from
 * raw NV21 or I420 bytes. retain and release on a frame forward to its buffer, so frames that
 * share a buffer share one count.
 */
package com.netease.nrtc.sdk.video;

import android.graphics.Matrix;

import com.netease.nrtc.video.coding.VideoFrameFormat;
import com.netease.nrtc.video.frame.JavaI420Buffer;
import com.netease.nrtc.video.frame.JavaNV21Buffer;

/**
 * A video frame: a pixel buffer, its rotation in degrees and its time in milliseconds. Buffers
 * are reference counted: whoever retains one releases it.
 */
public class VideoFrame {

    /**
     * Pixels in some format (see VideoFrameFormat); the operations give new buffers.
     */
    public interface Buffer {
        int getFormat();

        int getWidth();

        int getHeight();

        /**
         * Copies the pixels into the array, which must hold them all.
         */
        void toBytes(byte[] buffer);

        I420Buffer toI420();

        Buffer toFormat(int format);

        Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);

        Buffer mirror(boolean vertical, boolean horizontal);

        Buffer rotate(int degrees);

        /**
         * Each retain needs a matching release.
         */
        void retain();

        void release();
    }

    public interface I420Buffer extends Buffer {
        java.nio.ByteBuffer getDataY();

        java.nio.ByteBuffer getDataU();

        java.nio.ByteBuffer getDataV();

        /**
         * Bytes per row of a plane, which can be more than the plane's width.
         */
        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    public interface TextureBuffer extends Buffer {

        enum Type {
            OES(0x8D65),
            RGB(0x0DE1);

            /**
             * The GL target given with each constant, returned as is by getGlTarget.
             */
            private final int glTarget;

            Type(int glTarget) {
                this.glTarget = glTarget;
            }

            public int getGlTarget() {
                return glTarget;
            }
        }

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();
    }

    /**
     * A buffer holding a copy of NV21 or I420 bytes of the given size; other formats are refused.
     */
    public static Buffer asBuffer(byte[] data, int format, int width, int height) throws IllegalAccessException {
        switch (format) {
            case VideoFrameFormat.kVideoNV21:
                return JavaNV21Buffer.wrap(data, width, height);
            case VideoFrameFormat.kVideoI420: {
                JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
                // Chroma planes round each half-dimension up. For 5x3 the Y plane takes 15 bytes,
                // and U and V take 3*2 = 6 bytes each, so data must hold at least 27 bytes laid
                // out as Y, then U, then V.
                int chroma = ((width + 1) / 2) * ((height + 1) / 2);
                buffer.getDataY().put(data, 0, width * height);
                buffer.getDataU().put(data, width * height, chroma);
                buffer.getDataV().put(data, width * height + chroma, chroma);
                return buffer;
            }
            default:
                throw new IllegalAccessException("unsupported frame format " + format);
        }
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampMs;

    public VideoFrame(Buffer buffer, int rotation, long timestampMs) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        // Allows 0, 90, 180 and 270, and also negatives such as -90 (since -90 % 90 == 0); 45
        // throws.
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampMs = timestampMs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public long getTimestampNs() {
        // Converts milliseconds to nanoseconds; for example, 1500 ms becomes 1,500,000,000 ns.
        return timestampMs * 1000000L;
    }

    public int getRotatedWidth() {
        // At 90 or 270 degrees, width and height swap: a 640x480 buffer at 90 reports a rotated
        // width of 480 and a rotated height of 640.
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
