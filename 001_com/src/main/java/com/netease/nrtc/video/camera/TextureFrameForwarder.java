/*
 * Receives texture frames from SurfaceTextureHelper and hands the texture id, transform matrix and
 * timestamp to Camera1Capturer's static handler for the capturer given at construction.
 */
package com.netease.nrtc.video.camera;

import com.netease.nrtc.video.gl.SurfaceTextureHelper;

public final class TextureFrameForwarder implements SurfaceTextureHelper.OnTextureFrameAvailableListener {

    private final Camera1Capturer capturer;

    public TextureFrameForwarder(Camera1Capturer capturer) {
        this.capturer = capturer;
    }

    @Override
    public final void onTextureFrameAvailable(int textureId, float[] transformMatrix, long timestamp) {
        Camera1Capturer.handleTextureFrame(this.capturer, textureId, transformMatrix, timestamp);
    }
}
