/*
 * Wraps an NV21 frame held in a ByteBuffer as a reference-counted video buffer. Cropping, scaling
 * and flipping first convert the whole frame to a new JavaI420Buffer and release that
 * intermediate. Rotation converts directly into a freshly sized I420 buffer. Calls that change
 * nothing return this same object after retain, so the caller can release every result the same
 * way.
 */
package com.netease.nrtc.video.frame;

import com.netease.nrtc.engine.impl.JniCommon;
import com.netease.nrtc.engine.impl.RefCountDelegate;
import com.netease.nrtc.sdk.common.YuvHelper;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.coding.VideoFrameFormat;
import com.netease.yunxin.base.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public class JavaNV21Buffer implements VideoFrame.Buffer {
    private final ByteBuffer data;
    private final int width;
    private final int height;
    /**
     * retain and release forward to this delegate, which receives the callback given at
     * construction.
     */
    private final RefCountDelegate refCounter;

    private JavaNV21Buffer(ByteBuffer data, int width, int height, Runnable releaseCallback) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.refCounter = new RefCountDelegate(releaseCallback);
    }

    /**
     * Keeps the caller's ByteBuffer without copying it and leaves its freeing to releaseCallback.
     */
    @Keep
    public static JavaNV21Buffer wrap(final ByteBuffer dataBuffer, int width, int height, Runnable releaseCallback) {
        return new JavaNV21Buffer(dataBuffer, width, height, releaseCallback);
    }

    /**
     * Copies exactly the NV21 size for width by height into a new native buffer, which the
     * attached NV21BufferFreeTask receives. If data is shorter than that size, put throws
     * IndexOutOfBoundsException.
     */
    @Keep
    public static JavaNV21Buffer wrap(byte[] data, int width, int height) {
        int nv21Size = VideoUtils.calcBufferSize(VideoFrameFormat.kVideoNV21, width, height);
        ByteBuffer dataBuffer = JniCommon.allocateNativeByteBuffer(nv21Size);
        dataBuffer.rewind();
        dataBuffer.put(data, 0, nv21Size);

        return new JavaNV21Buffer(dataBuffer, width, height, new NV21BufferFreeTask(dataBuffer));
    }

    @Override
    public int getFormat() {
        return VideoFrameFormat.kVideoNV21;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Rewinds before copying because the relative get advances the position. A null or too-small
     * array is left untouched and no error is raised.
     */
    @Override
    public void toBytes(byte[] buffer) {
        int bufferSize = VideoUtils.calcBufferSize(VideoFrameFormat.kVideoNV21, width, height);
        if (buffer != null) {
            if (buffer.length < bufferSize) {
                return;
            } else {
                data.rewind();
                data.get(buffer, 0, bufferSize);
            }
        }
    }

    /**
     * The full frame is converted to I420 before cropping, and that temporary buffer is released
     * once the cropped copy exists.
     */
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
            int scaleHeight) {
        final VideoFrame.I420Buffer i420Buffer = toI420();
        final VideoFrame.Buffer newBuffer = i420Buffer.cropAndScale(cropX, cropY, cropWidth,
                cropHeight, scaleWidth, scaleHeight);
        i420Buffer.release();
        return newBuffer;
    }

    @Override
    public VideoFrame.Buffer mirror(boolean mirrorX, boolean mirrorY) {
        if (mirrorX || mirrorY) {
            final VideoFrame.I420Buffer i420Buffer = toI420();
            final VideoFrame.Buffer newBuffer = i420Buffer.mirror(mirrorX, mirrorY);
            i420Buffer.release();
            return newBuffer;
        }

        // With no flip needed, the same buffer comes back with one more reference so the caller
        // can release it like a new one.
        retain();
        return this;
    }

    @Override
    public VideoFrame.Buffer rotate(int rotationAngle) {
        if (rotationAngle == 0) {
            retain();
            return this;
        }

        int dstWidth = getWidth();
        int dstHeight = getHeight();
        // Negative angles are shifted up; for example, -90 becomes -90 % 360 + 360 = 270. A
        // normalized 90 or 270 swaps the output dimensions, so a 640x480 frame yields 480x640.
        int finalRotationAngle = rotationAngle;
        if (finalRotationAngle < 0) {
            finalRotationAngle = finalRotationAngle % 360 + 360;
        }
        int normalizedAngle = finalRotationAngle % 360;

        if (90 == normalizedAngle || 270 == normalizedAngle) {
            dstWidth = getHeight();
            dstHeight = getWidth();
        }
        final JavaI420Buffer newBuffer = JavaI420Buffer.allocate(dstWidth, dstHeight);
        // The converter receives the whole source, the shifted angle and the NV21 tag, and writes
        // into the new buffer's Y, U and V planes using their strides.
        YuvHelper.ConverToI420(data, data.capacity(), newBuffer.getDataY(), newBuffer.getStrideY(),
                newBuffer.getDataU(), newBuffer.getStrideU(), newBuffer.getDataV(), newBuffer.getStrideV(), 0, 0, width,
                height, width, height, finalRotationAngle, VideoFrameFormat.kVideoNV21);
        return newBuffer;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        return (VideoFrame.I420Buffer) toFormat(VideoFrameFormat.kVideoI420);
    }

    /**
     * Accepts only its own format, which is returned retained, or I420. Any other format throws
     * IllegalArgumentException.
     */
    @Override
    public VideoFrame.Buffer toFormat(int format) {
        if (getFormat() == format) {
            retain();
            return this;
        }

        switch (format) {
        case VideoFrameFormat.kVideoI420:
            return cropAndScaleToI420(0, 0, width, height, width, height);
        default:
            throw new IllegalArgumentException("toFormat unsupported format:" + getFormat() + " -> " + format);
        }
    }

    @Override
    public void retain() {
        refCounter.retain();
    }

    @Override
    public void release() {
        refCounter.release();
    }

    private static void freeBuffer(ByteBuffer buffer) {
        JniCommon.freeNativeByteBuffer(buffer);
    }

    /**
     * Public route to the private freeBuffer, which hands the buffer to
     * JniCommon.freeNativeByteBuffer.
     */
    public static void freeNativeBuffer(ByteBuffer buffer) {
        freeBuffer(buffer);
    }

    /**
     * The destination is allocated at the scaled size, while the source dimensions come from the
     * fields. toFormat passes a crop and scale equal to the full frame, which makes this a plain
     * conversion.
     */
    private VideoFrame.Buffer cropAndScaleToI420(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
            int scaleHeight) {
        final JavaI420Buffer newBuffer = JavaI420Buffer.allocate(scaleWidth, scaleHeight);

        YuvHelper.NV21ToI420WithCropAndScale(cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight, data, width,
                height, newBuffer.getDataY(), newBuffer.getStrideY(), newBuffer.getDataU(), newBuffer.getStrideU(),
                newBuffer.getDataV(), newBuffer.getStrideV());

        return newBuffer;
    }

}
