/*
 * Presents Y, U and V planes held by native code as a Java I420 buffer, and keeps them alive
 * through the handle passed in from the native side. Each instance takes one native reference when
 * built and gives it back on release, with retain and release mapped to JniCommon's AddRef and
 * ReleaseRef. Cropping, mirroring, rotating and format 13 conversion are delegated to
 * JavaI420Buffer helpers, and toBytes packs the three strided planes into one tight Y, U, V byte
 * array.
 */
package com.netease.nrtc.video.frame;

import com.netease.nrtc.engine.impl.JniCommon;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * Wraps a native I420 buffer and exposes it through the java VideoFrame.I420Buffer interface.
 */
@Keep
class WrappedNativeI420Buffer implements VideoFrame.I420Buffer {

    private final int width;

    private final int height;

    private final ByteBuffer dataY;

    private final int strideY;

    private final ByteBuffer dataU;

    private final int strideU;

    private final ByteBuffer dataV;

    private final int strideV;

    private final long nativeHandle;

    @CalledByNative
    @Keep
    WrappedNativeI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
            ByteBuffer dataV, int strideV, long nativeHandle) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.strideY = strideY;
        this.dataU = dataU;
        this.strideU = strideU;
        this.dataV = dataV;
        this.strideV = strideV;
        this.nativeHandle = nativeHandle;
        // The object holds its own reference from construction, and its owner must call release
        // when done with it.
        this.retain();
    }

    @Override
    public VideoFrame.Buffer cropAndScale(int i, int i1, int i2, int i3, int i4, int i5) {
        return JavaI420Buffer.cropAndScaleI420(this, i, i1, i2, i3, i4, i5);
    }

    @Override
    public ByteBuffer getDataU() {
        // A slice is a view from the stored buffer's current position with its own position and
        // limit, so readers never move the stored buffer.
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    @Override
    public int getFormat() {
        return 1;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getStrideU() {
        return strideU;
    }

    @Override
    public int getStrideV() {
        return strideV;
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public VideoFrame.Buffer mirror(boolean vertical, boolean horizontal) {
        return JavaI420Buffer.mirrorI420(this, vertical, horizontal);
    }

    @Override
    public void release() {
        JniCommon.ReleaseRef(nativeHandle);
    }

    @Override
    public void retain() {
        JniCommon.AddRef(nativeHandle);
    }

    @Override
    public VideoFrame.Buffer rotate(int i) {
        return JavaI420Buffer.rotateI420(this, i);
    }


    @Override
    public void toBytes(byte[] bytes) {
        // Chroma planes are half size rounded up: for 5x3 each chroma plane is 3x2, U starts at
        // 15, V at 21, and at least 27 bytes are needed.
        int chromaHeight = (height + 1) / 2;
        int chromaWidth = (width + 1) / 2;
        int startY = 0;
        int startU = height * width;
        int startV = startU + (chromaHeight * chromaWidth);
        int minSize = width * height + chromaWidth * chromaHeight * 2;
        if ((bytes == null)
                || (bytes.length < minSize)) return;
        copyPlane(getDataY(), strideY, width, height, bytes, startY);
        getDataY().rewind();
        copyPlane(getDataU(), strideU, chromaWidth, chromaHeight, bytes, startU);
        getDataU().rewind();
        copyPlane(getDataV(), strideV, chromaWidth, chromaHeight, bytes, startV);
        getDataV().rewind();
    }

    private static void copyPlane(ByteBuffer src, int stride, int w, int h, byte[] dst, int offset) {
        for (int row = 0; row < h; row++) {
            // Each row starts at row * stride in the source but lands at row * w in the
            // destination, so stride padding is dropped; the source must hold (h - 1) * stride + w
            // bytes, or get throws.
            src.position(row * stride);
            src.get(dst, offset + row * w, w);
        }
    }

    @Override
    public VideoFrame.Buffer toFormat(int dstFormat) {
        if (getFormat() == dstFormat) {
            // A same-format request returns this with an extra reference, which the caller must
            // release.
            retain();
            return this;
        } else if (dstFormat == 13) {
            return JavaI420Buffer.toNV21(this);
        } else {
            throw new IllegalArgumentException("toFormat unsupported format:" + dstFormat);
        }
    }

    @Override
    @Keep
    public VideoFrame.I420Buffer toI420() {
        // Callers get this same object and must release the added reference.
        retain();
        return this;
    }
}
