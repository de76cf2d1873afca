/*
 * Builds I420 frames in one native byte buffer cut into Y, U and V views, and implements the frame
 * buffer operations on them. Crop and scale, mirror and rotate all go through transform, which
 * allocates a new buffer and copies each plane with YuvHelper; toNV21 and toBytes copy pixels into
 * Java arrays. A RefCountDelegate counts references, and for allocated buffers its release
 * callback is a free task over the native buffer. Operations with nothing to change, such as a
 * rotation of 0 or toI420, return this buffer after retain, so the caller holds a reference in
 * either case.
 */
package com.netease.nrtc.video.frame;

import com.netease.nrtc.engine.impl.JniCommon;
import com.netease.nrtc.engine.impl.RefCountDelegate;
import com.netease.nrtc.sdk.common.YuvHelper;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.coding.VideoFrameFormat;

import java.nio.ByteBuffer;

/**
 * An I420 buffer in Java memory: three planes, chroma at half size rounded up.
 */
public class JavaI420Buffer implements VideoFrame.I420Buffer {

    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideU;
    private final int strideV;
    /**
     * Given the release callback at construction; allocate passes an I420BufferFreeTask over the
     * whole native buffer that backs all three planes.
     */
    private final RefCountDelegate refCounter;

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                           ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.refCounter = new RefCountDelegate(releaseCallback);
    }

    public static JavaI420Buffer allocate(int width, int height) {
        // Chroma is half size rounded up and rows are packed with no padding, so strides equal
        // plane widths. Example: 641x481 puts Y at 0 with 641*481 = 308321 bytes, U at 308321 with
        // 321*241 = 77361 bytes, V at 385682 with the same, 463043 bytes in all.
        int chromaHeight = (height + 1) / 2;
        int strideUV = (width + 1) / 2;
        int yPos = 0;
        int uPos = yPos + width * height;
        int vPos = uPos + strideUV * chromaHeight;
        ByteBuffer buffer = JniCommon.allocateNativeByteBuffer(vPos + strideUV * chromaHeight);
        return new JavaI420Buffer(width, height, slice(buffer, yPos, uPos - yPos), width,
                slice(buffer, uPos, vPos - uPos), strideUV, slice(buffer, vPos, strideUV * chromaHeight), strideUV,
                new I420BufferFreeTask(buffer));
    }

    private static ByteBuffer slice(ByteBuffer buffer, int position, int length) {
        // duplicate gives its own position and limit, so slicing never moves the shared buffer's
        // markers while the result still views the same memory.
        ByteBuffer copy = buffer.duplicate();
        copy.position(position);
        copy.limit(position + length);
        return copy.slice();
    }

    public static void freeBuffer(ByteBuffer buffer) {
        JniCommon.freeNativeByteBuffer(buffer);
    }

    public static void freeByteBuffer(ByteBuffer buffer) {
        freeBuffer(buffer);
    }

    public static VideoFrame.Buffer cropAndScaleI420(VideoFrame.I420Buffer buffer, int cropX, int cropY,
                                                     int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        return transform(buffer, cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight, 0, false, false);
    }

    public static VideoFrame.Buffer mirrorI420(VideoFrame.I420Buffer buffer, boolean vertical, boolean horizontal) {
        if (!vertical && !horizontal) {
            // With nothing to flip, the same buffer comes back with one more reference instead of
            // a copy.
            buffer.retain();
            return buffer;
        }
        // Upside down and mirrored is half a turn.
        int rotation = vertical ? 180 : 0;
        // Cases: vertical only gives 180 with mirror, horizontal only gives 0 with mirror, both
        // give 180 without mirror; swapSize is false, so the size is kept.
        boolean mirror = vertical != horizontal;
        return transform(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), buffer.getWidth(), buffer.getHeight(),
                rotation, mirror, false);
    }

    public static VideoFrame.Buffer rotateI420(VideoFrame.I420Buffer buffer, int degrees) {
        // Brings any degree count into 0..359 first: -90 becomes 270 and 450 becomes 90, and 360
        // returns the buffer itself.
        int rotation = ((degrees % 360) + 360) % 360;
        if (rotation == 0) {
            buffer.retain();
            return buffer;
        }
        return transform(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), buffer.getWidth(), buffer.getHeight(),
                rotation, false, true);
    }

    private static JavaI420Buffer transform(VideoFrame.I420Buffer src, int cropX, int cropY, int cropWidth,
                                            int cropHeight, int width, int height, int rotation, boolean mirror,
                                            boolean swapSize) {
        // Width and height swap only when asked and the turn is 90 or 270: rotating 640x360 by 90
        // gives a 360x640 destination, by 180 keeps 640x360.
        boolean swap = swapSize && rotation % 180 != 0;
        int dstW = swap ? height : width;
        int dstH = swap ? width : height;
        JavaI420Buffer dst = allocate(dstW, dstH);
        int cw = (dstW + 1) / 2;
        int ch = (dstH + 1) / 2;
        YuvHelper.copyPlane(src.getDataY(), 0, src.getStrideY(), 1, cropX, cropY, cropWidth, cropHeight,
                dst.dataY, dst.strideY, dstW, dstH, rotation, mirror);
        // Chroma crop offsets halve rounding down and crop sizes halve rounding up: a crop at x=3
        // with width 5 reads chroma from x=1 with width 3.
        YuvHelper.copyPlane(src.getDataU(), 0, src.getStrideU(), 1, cropX / 2, cropY / 2, (cropWidth + 1) / 2,
                (cropHeight + 1) / 2, dst.dataU, dst.strideU, cw, ch, rotation, mirror);
        YuvHelper.copyPlane(src.getDataV(), 0, src.getStrideV(), 1, cropX / 2, cropY / 2, (cropWidth + 1) / 2,
                (cropHeight + 1) / 2, dst.dataV, dst.strideV, cw, ch, rotation, mirror);
        return dst;
    }

    /**
     * The buffer's pixels as NV21 (Y, then V and U interleaved).
     */
    public static VideoFrame.Buffer toNV21(VideoFrame.I420Buffer buffer) {
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        // Y takes width*height bytes and the interleaved chroma cw*ch*2; for 4x2 that is 8 + 2*1*2
        // = 12 bytes.
        byte[] nv21 = new byte[width * height + cw * ch * 2];
        ByteBuffer y = buffer.getDataY();
        ByteBuffer u = buffer.getDataU();
        ByteBuffer v = buffer.getDataV();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Absolute gets through the strides pack padded source rows tightly and leave the
                // plane views' positions untouched.
                nv21[row * width + col] = y.get(row * buffer.getStrideY() + col);
            }
        }
        int vu = width * height;
        for (int row = 0; row < ch; row++) {
            for (int col = 0; col < cw; col++) {
                // V comes first in each pair, which is what makes the layout NV21 rather than
                // NV12.
                nv21[vu + (row * cw + col) * 2] = v.get(row * buffer.getStrideV() + col);
                nv21[vu + (row * cw + col) * 2 + 1] = u.get(row * buffer.getStrideU() + col);
            }
        }
        return JavaNV21Buffer.wrap(nv21, width, height);
    }

    @Override
    public int getFormat() {
        return VideoFrameFormat.kVideoI420;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ByteBuffer getDataY() {
        // Each call returns a fresh slice, so a caller moving its position or limit leaves this
        // buffer's view unchanged.
        return dataY.slice();
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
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
    public void toBytes(byte[] buffer) {
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        // Writes planar I420 with strides removed, Y then U then V, width*height + 2*cw*ch bytes;
        // a null or shorter array makes it return without writing.
        if (buffer == null || buffer.length < width * height + cw * ch * 2) {
            return;
        }
        int pos = 0;
        for (int row = 0; row < height; row++, pos += width) {
            copyRow(dataY, row * strideY, buffer, pos, width);
        }
        for (int row = 0; row < ch; row++, pos += cw) {
            copyRow(dataU, row * strideU, buffer, pos, cw);
        }
        for (int row = 0; row < ch; row++, pos += cw) {
            copyRow(dataV, row * strideV, buffer, pos, cw);
        }
    }

    private static void copyRow(ByteBuffer src, int offset, byte[] dst, int pos, int length) {
        for (int i = 0; i < length; i++) {
            dst[pos + i] = src.get(offset + i);
        }
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        // No conversion is needed; the caller gets this buffer with one more reference to release.
        retain();
        return this;
    }

    @Override
    public VideoFrame.Buffer toFormat(int format) {
        if (format == VideoFrameFormat.kVideoI420) {
            return toI420();
        }
        if (format == VideoFrameFormat.kVideoNV21) {
            return toNV21(this);
        }
        throw new IllegalArgumentException("toFormat unsupported format:" + format);
    }

    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
                                          int scaleHeight) {
        return cropAndScaleI420(this, cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
    }

    @Override
    public VideoFrame.Buffer mirror(boolean vertical, boolean horizontal) {
        return mirrorI420(this, vertical, horizontal);
    }

    @Override
    public VideoFrame.Buffer rotate(int degrees) {
        return rotateI420(this, degrees);
    }

    @Override
    public void retain() {
        refCounter.retain();
    }

    @Override
    public void release() {
        refCounter.release();
    }
}
