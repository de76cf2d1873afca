/*
 * Wraps an engine texture buffer so callers can read its texture id, transform matrix and GL
 * target type without touching engine types.
 */
package com.netease.nimlib.sdk.avchat.video;

import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.netease.nrtc.sdk.video.VideoFrame;

public class AVChatTextureBuffer extends AVChatBuffer {
    private final VideoFrame.TextureBuffer buffer;

    /**
     * Each constant carries the GL texture target to bind the texture with.
     */
    enum Type {
        OES(GLES11Ext.GL_TEXTURE_EXTERNAL_OES),
        RGB(GLES20.GL_TEXTURE_2D);

        private final int glTarget;

        Type(final int glTarget) {
            this.glTarget = glTarget;
        }

        public final int getGlTarget() {
            return glTarget;
        }
    }

    AVChatTextureBuffer(VideoFrame.TextureBuffer buffer) {
        super(buffer);
        this.buffer = buffer;
    }

    /**
     * Maps the engine's buffer type onto the local enum; any type other than OES or RGB falls back
     * to OES.
     */
    public Type getType() {
        switch (buffer.getType()) {
            case OES:
                return Type.OES;
            case RGB:
                return Type.RGB;
        }
        return Type.OES;
    }

    public int getTextureId() {
        return buffer.getTextureId();
    }

    public Matrix getTransformMatrix() {
        return buffer.getTransformMatrix();
    }
}
