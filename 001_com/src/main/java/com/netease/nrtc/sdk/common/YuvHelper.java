/*
 * Converts camera-style YUV layouts into separate I420 planes, one byte at a time, through a
 * single routine, copyPlane, which crops, scales, rotates and mirrors one plane. Each converter
 * works out where every plane starts in the source, its row stride and its pixel step. For
 * example, the step is 2 for the interleaved chroma of NV21 and NV12. It then calls copyPlane once
 * for Y, and once each for U and V at half size rounded up.
 */
package com.netease.nrtc.sdk.common;

import com.netease.nrtc.video.coding.VideoFrameFormat;

import java.nio.ByteBuffer;

/**
 * YUV conversions on planes held in ByteBuffers (absolute indexing: positions are left alone).
 * Scaling takes the nearest pixel.
 */
public final class YuvHelper {

    private YuvHelper() {
    }

    /**
     * Copies a plane region, scaled to the destination size, rotated by 0, 90, 180 or 270
     * degrees clockwise and mirrored left to right if asked. The destination size is the size
     * after rotation.
     */
    public static void copyPlane(ByteBuffer src, int srcOffset, int srcStride, int srcPixelStride,
                                 int cropX, int cropY, int cropWidth, int cropHeight,
                                 ByteBuffer dst, int dstStride, int dstWidth, int dstHeight,
                                 int rotation, boolean mirror) {
        // Brings any angle into 0 to 359, e.g. -90 becomes 270. Angles other than 90, 180 and 270
        // then fall to the unrotated case.
        rotation = ((rotation % 360) + 360) % 360;
        boolean swap = rotation == 90 || rotation == 270;
        // outW × outH is the upright size before rotation, and source coordinates are scaled
        // against it.
        int outW = swap ? dstHeight : dstWidth;
        int outH = swap ? dstWidth : dstHeight;
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                int ux, uy;
                // Maps destination pixel (x, y) back to upright pixel (ux, uy). For example, at 90
                // degrees with dstWidth 4 (so outH is 4), destination (0, 0) reads upright (0, 3),
                // the bottom-left corner.
                switch (rotation) {
                    case 90:
                        ux = y;
                        uy = outH - 1 - x;
                        break;
                    case 180:
                        ux = outW - 1 - x;
                        uy = outH - 1 - y;
                        break;
                    case 270:
                        ux = outW - 1 - y;
                        uy = x;
                        break;
                    default:
                        ux = x;
                        uy = y;
                }
                // The flip is done in upright coordinates, so it mirrors the source left to right
                // whatever the rotation.
                if (mirror) {
                    ux = outW - 1 - ux;
                }
                // Scales to the nearest pixel by integer division. For example, cropWidth 640 over
                // outW 320 reads every second column, so ux 5 gives sx = cropX + 10.
                int sx = cropX + ux * cropWidth / outW;
                int sy = cropY + uy * cropHeight / outH;
                // Uses absolute get and put, so neither buffer's position moves. The pixel step
                // lets this index skip the other channel in interleaved chroma.
                dst.put(y * dstStride + x, src.get(srcOffset + sy * srcStride + sx * srcPixelStride));
            }
        }
    }

    public static void Android420ToI420(ByteBuffer srcY, int strideY, ByteBuffer srcU, int strideU,
                                        ByteBuffer srcV, int strideV, int uvPixelStride,
                                        ByteBuffer dstY, ByteBuffer dstU, ByteBuffer dstV, int width, int height) {
        // Chroma is half the luma size rounded up, e.g. 5 × 3 luma gives 3 × 2 chroma.
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        copyPlane(srcY, 0, strideY, 1, 0, 0, width, height, dstY, width, width, height, 0, false);
        // uvPixelStride is the distance in bytes between neighbouring chroma samples: 1 for planar
        // sources and 2 when U and V are interleaved.
        copyPlane(srcU, 0, strideU, uvPixelStride, 0, 0, cw, ch, dstU, cw, cw, ch, 0, false);
        copyPlane(srcV, 0, strideV, uvPixelStride, 0, 0, cw, ch, dstV, cw, cw, ch, 0, false);
    }

    public static void NV21ToI420WithCropAndScale(int cropX, int cropY, int cropWidth, int cropHeight,
                                                  int scaleWidth, int scaleHeight, ByteBuffer nv21, int width, int height,
                                                  ByteBuffer dstY, int dstStrideY, ByteBuffer dstU, int dstStrideU,
                                                  ByteBuffer dstV, int dstStrideV) {
        // NV21 stores the luma plane first and then interleaved V,U pairs from byte width × height
        // on, so each U byte sits one byte after its V.
        int vu = width * height;
        copyPlane(nv21, 0, width, 1, cropX, cropY, cropWidth, cropHeight, dstY, dstStrideY, scaleWidth, scaleHeight, 0, false);
        int cw = (scaleWidth + 1) / 2;
        int ch = (scaleHeight + 1) / 2;
        // Each chroma row holds ceil(width / 2) pairs, e.g. width 5 gives 3 pairs, or 6 bytes.
        int chromaStride = (width + 1) / 2 * 2;
        // The chroma crop is the luma crop halved, with the offset rounded down and the size
        // rounded up.
        copyPlane(nv21, vu + 1, chromaStride, 2, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2,
                dstU, dstStrideU, cw, ch, 0, false);
        copyPlane(nv21, vu, chromaStride, 2, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2,
                dstV, dstStrideV, cw, ch, 0, false);
    }

    /**
     * Converts an NV21, NV12 or I420 frame, cropped and rotated, into I420 planes. Returns 0, or
     * -1 for a format it doesn't take.
     */
    public static int ConverToI420(ByteBuffer src, int srcSize, ByteBuffer dstY, int dstStrideY,
                                   ByteBuffer dstU, int dstStrideU, ByteBuffer dstV, int dstStrideV,
                                   int cropX, int cropY, int srcWidth, int srcHeight, int cropWidth, int cropHeight,
                                   int rotation, int format) {
        // Any rotation that is not a multiple of 180 swaps the output size, e.g. a 640 × 480 crop
        // at 90 degrees gives 480 × 640 planes.
        boolean swap = rotation % 180 != 0;
        int dstW = swap ? cropHeight : cropWidth;
        int dstH = swap ? cropWidth : cropHeight;
        int cw = (dstW + 1) / 2;
        int ch = (dstH + 1) / 2;
        int luma = srcWidth * srcHeight;
        int chromaW = (srcWidth + 1) / 2;
        int chromaH = (srcHeight + 1) / 2;
        int cCropX = cropX / 2;
        int cCropY = cropY / 2;
        int cCropW = (cropWidth + 1) / 2;
        int cCropH = (cropHeight + 1) / 2;
        copyPlane(src, 0, srcWidth, 1, cropX, cropY, cropWidth, cropHeight, dstY, dstStrideY, dstW, dstH, rotation, false);
        switch (format) {
            case VideoFrameFormat.kVideoNV21:
            case VideoFrameFormat.kVideoNV12: {
                // NV21 stores V before U in each pair and NV12 stores U first, so the two formats
                // differ only in which plane starts at luma and which at luma + 1.
                int u = format == VideoFrameFormat.kVideoNV21 ? luma + 1 : luma;
                int v = format == VideoFrameFormat.kVideoNV21 ? luma : luma + 1;
                copyPlane(src, u, chromaW * 2, 2, cCropX, cCropY, cCropW, cCropH, dstU, dstStrideU, cw, ch, rotation, false);
                copyPlane(src, v, chromaW * 2, 2, cCropX, cCropY, cCropW, cCropH, dstV, dstStrideV, cw, ch, rotation, false);
                return 0;
            }
            case VideoFrameFormat.kVideoI420:
                // I420 source planes follow one another. For a 640 × 480 frame, U starts at 307200
                // and V starts 320 × 240 bytes later, at 384000.
                copyPlane(src, luma, chromaW, 1, cCropX, cCropY, cCropW, cCropH, dstU, dstStrideU, cw, ch, rotation, false);
                copyPlane(src, luma + chromaW * chromaH, chromaW, 1, cCropX, cCropY, cCropW, cCropH, dstV, dstStrideV, cw, ch,
                        rotation, false);
                return 0;
            default:
                // By this point the luma plane has already been written; only U and V are left
                // untouched.
                return -1;
        }
    }
}
