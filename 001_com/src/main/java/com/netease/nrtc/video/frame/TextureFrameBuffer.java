/*
 * Wraps a GL texture id with a transform matrix and a reported size, and builds cropped, scaled,
 * rotated and mirrored views by composing new matrices instead of touching pixels. Each view made
 * by createCropped shares the texture, retains its parent and releases it through a
 * TextureBufferReleaser, so the parent lives until every view is released. Reference counting goes
 * through a RefCountDelegate built with the release callback given at construction. Conversion to
 * I420 is left to the SurfaceTextureHelper, and format 13 is reached through that I420 result.
 */
package com.netease.nrtc.video.frame;

import android.graphics.Matrix;

import com.netease.nrtc.engine.impl.RefCountDelegate;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.yunxin.base.annotation.Nullable;

/**
 * Texture-backed video frame buffer with a transform matrix.
 */
public class TextureFrameBuffer implements VideoFrame.TextureBuffer {

    /**
     * Size of the underlying texture region; width and height are the size the buffer reports, and
     * they differ only for buffers made by cropAndScale with scaling.
     */
    private final int rawWidth;
    private final int rawHeight;
    private final int width;
    private final int height;
    private final Type type;
    private final int textureId;
    private final Matrix transformMatrix;
    private final SurfaceTextureHelper surfaceHelper;
    private final RefCountDelegate refCounter;

    private TextureFrameBuffer(
            int rawWidth, int rawHeight, int width, int height, Type type, int textureId, Matrix transformMatrix, SurfaceTextureHelper surfaceTextureHelper, @Nullable Runnable releaseCallback) {
        this.rawWidth = rawWidth;
        this.rawHeight = rawHeight;
        this.width = width;
        this.height = height;
        this.type = type;
        this.textureId = textureId;
        this.transformMatrix = transformMatrix;
        this.surfaceHelper = surfaceTextureHelper;
        this.refCounter = new RefCountDelegate(releaseCallback);
    }

    /**
     * Builds a buffer whose reported size equals its raw size.
     */
    public TextureFrameBuffer(
            int rawWidth, int rawHeight, Type type, int textureId, Matrix transformMatrix, SurfaceTextureHelper surfaceTextureHelper, Runnable releaseCallback) {
        this.rawWidth = rawWidth;
        this.rawHeight = rawHeight;
        this.width = rawWidth;
        this.height = rawHeight;
        this.type = type;
        this.textureId = textureId;
        this.transformMatrix = transformMatrix;
        this.surfaceHelper = surfaceTextureHelper;
        this.refCounter = new RefCountDelegate(releaseCallback);
    }

    public static VideoFrame.TextureBuffer transformBuffer(TextureFrameBuffer buffer,
            boolean mirror, boolean flip, int rotation) {
        // Each step is pre-concatenated, so a point is first shifted to put the centre at the
        // origin, then rotated, then scaled on y for mirror and on x for flip, and finally shifted
        // back, keeping the unit texture square in place.
        Matrix matrix = new Matrix();
        matrix.preTranslate(0.5f, 0.5f);
        if (flip) {
            matrix.preScale(-1f, 1f);
        }

        if (mirror) {
            matrix.preScale(1F, -1F);
        }

        matrix.preRotate(rotation);
        matrix.preTranslate(-0.5f, -0.5f);
        // The result keeps the buffer's current width and height for every rotation, unlike
        // rotate, which swaps them for 90 and 270.
        return buffer.applyMatrix(matrix, buffer.getWidth(),
                buffer.getHeight());
    }

    /**
     * Creates a new buffer sharing this texture, with the given matrix applied after the current
     * transform. The new buffer holds a reference to this one until it is released.
     */
    private TextureFrameBuffer createCropped(Matrix matrix, int width, int height, int outputWidth,
            int outputHeight, Type outputType, int outputTextureId) {
        Matrix mergedMatrix = new Matrix(transformMatrix);
        // Apply our matrix after the existing matrix.
        mergedMatrix.preConcat(matrix);
        // Takes a reference on this buffer for the new view; the TextureBufferReleaser given as
        // the view's release callback hands it back, so the texture stays valid while the view
        // exists.
        retain();
        return new TextureFrameBuffer(width, height, outputWidth, outputHeight, outputType, outputTextureId,
                mergedMatrix, surfaceHelper, new TextureBufferReleaser(this));
    }

    public static TextureFrameBuffer createWithMatrix(Matrix matrix,
            int width, int height, Type type, int outputTextureId, TextureFrameBuffer buffer,
            Runnable releaseCallback) {
        // Unlike applyMatrix, the matrix is used as given instead of being merged with the source
        // transform, the source is not retained, and only its SurfaceTextureHelper is reused.
        return buffer.createTexture(matrix, width, height, type, outputTextureId, releaseCallback);
    }

    private TextureFrameBuffer createTexture(Matrix matrix,
            int width, int height, Type type, int outputTextureId, Runnable releaseCallback) {

        return new TextureFrameBuffer(width, height, type, outputTextureId,
                matrix, surfaceHelper, releaseCallback);
    }

    public TextureFrameBuffer applyMatrix(Matrix matrix, int newWidth, int newHeight) {
        return createCropped(matrix, newWidth, newHeight, newWidth, newHeight, type, textureId);
    }

    @Override
    public VideoFrame.Buffer cropAndScale(
            int xCrop, int yCrop, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        // A crop that covers the whole buffer at the same size returns this buffer with one more
        // reference, so the caller must release it like any derived buffer.
        if (xCrop == 0 && yCrop == 0 && getWidth() == cropWidth && getHeight() == cropHeight && cropWidth == scaleWidth && cropHeight == scaleHeight) {
            retain();
            return this;
        }
        Matrix cropMatrix = new Matrix();
        // Coordinates are scaled to 0..1 and the y offset is measured from the bottom edge: on a
        // 640x360 buffer, a crop at yCrop 0 with height 180 gives offset 180/360 = 0.5 and y scale
        // 0.5.
        cropMatrix.preTranslate(xCrop / (float) width,
                (height - (yCrop + cropHeight)) / (float) height);
        cropMatrix.preScale(cropWidth / (float) width, cropHeight / (float) height);
        // The new raw size is the crop scaled by the raw-to-reported ratio: with raw 1280x720
        // reported as 640x360, a 320x180 crop gets raw size 640x360, rounded to the nearest pixel,
        // while scaleWidth and scaleHeight become the reported size.
        return createCropped(cropMatrix,
                Math.round(rawWidth * cropWidth / (float) width),
                Math.round(rawHeight * cropHeight / (float) height),
                scaleWidth, scaleHeight, type, textureId);
    }

    @Override
    public int getFormat() {
        // Format code 16 is the one toFormat treats as needing no conversion.
        return 16;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public VideoFrame.Buffer mirror(boolean vertical, boolean horizontal) {
        if (!horizontal && !vertical) {
            retain();
            return this;
        }
        // Flipping both axes equals a half turn, so this goes through rotate and gets its size
        // handling too.
        if (horizontal && vertical) {
            return rotate(-180);
        }

        Matrix matrix = new Matrix();
        matrix.preTranslate(0.5f, 0.5f);
        if (vertical) {
            matrix.preScale(1F, -1F);
        } else if (horizontal) {
            matrix.preScale(-1f, 1f);
        }
        matrix.preTranslate(-0.5f, -0.5f);
        return applyMatrix(matrix, getWidth(), getHeight());
    }

    @Override
    public void release() {
        refCounter.release();
    }

    @Override
    public void retain() {
        refCounter.retain();
    }

    @Override
    public VideoFrame.Buffer rotate(int degrees) {
        // Zero returns this buffer with an extra reference, as cropAndScale and mirror do.
        if (degrees == 0) {
            retain();
            return this;
        }
        final int flippedWidth;
        final int flippedHeight;
        int rotation = degrees;
        // Negative angles are brought into range: -90 becomes 360 + (-90 % 360) = 270, and -360
        // becomes 360, which the next line reduces to 0.
        if (rotation < 0) {
            rotation = 360 + rotation % 360;
        }
        int retDegress = rotation % 360;
        // Only 90 and 270 swap the reported width and height; other angles, such as 45 or 180,
        // keep them.
        if (90 == retDegress || 270 == retDegress) {
            flippedWidth = getHeight();
            flippedHeight = getWidth();
        } else {
            flippedWidth = getWidth();
            flippedHeight = getHeight();
        }
        final Matrix rotationMatrix = new Matrix();
        rotationMatrix.preTranslate(0.5f, 0.5f);
        rotationMatrix.preRotate(rotation);
        rotationMatrix.preTranslate(-0.5f, -0.5f);
        return applyMatrix(rotationMatrix, flippedWidth, flippedHeight);
    }

    @Override
    public void toBytes(byte[] bytes) {
        //unsupported
    }

    @Override
    public VideoFrame.Buffer toFormat(int dstFormat) {
        if (dstFormat == getFormat()) {
            retain();
            return this;
        } else if (dstFormat == 1) {
            return surfaceHelper.textureToYuv(this);
        } else if (dstFormat == 13) {
            // Converts to I420 first, then releases that intermediate once the format-13 buffer
            // has been made from it.
            VideoFrame.Buffer i420Buffer = toI420();
            VideoFrame.Buffer nv21 = i420Buffer.toFormat(13);
            i420Buffer.release();
            return nv21;
        } else {
            throw new IllegalArgumentException("toFormat unsupported format:" + getFormat() + " -> " +
                    dstFormat);

        }
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        // The cast relies on the helper's format 1 result being an I420 buffer.
        return (VideoFrame.I420Buffer) toFormat(1);
    }
}
