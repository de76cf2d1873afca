/*
 * Runnable that releases the held texture buffer; createCropped passes one so a derived view gives
 * back its parent's reference.
 */
package com.netease.nrtc.video.frame;

public final class TextureBufferReleaser implements Runnable {
    private final TextureFrameBuffer textureBuffer;

    public TextureBufferReleaser(TextureFrameBuffer framebuffer) {
        this.textureBuffer = framebuffer;
    }

    @Override
    public final void run() {
        textureBuffer.release();
    }
}
