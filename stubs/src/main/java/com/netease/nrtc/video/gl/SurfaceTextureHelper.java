/*
 * Stand-in for the engine's GL surface-texture helper (the GL renderer is not rebuilt): it keeps a
 * SurfaceTexture on its own thread and passes each frame that arrives to its listener with an
 * identity transform; reading a texture back gives a blank picture of the texture's size.
 */
package com.netease.nrtc.video.gl;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.frame.JavaI420Buffer;
import com.netease.nrtc.video.frame.TextureFrameBuffer;

/**
 * Gives camera frames as an OES texture from a SurfaceTexture, on its own thread.
 */
public class SurfaceTextureHelper {

    public interface OnTextureFrameAvailableListener {
        void onTextureFrameAvailable(int oesTextureId, float[] transformMatrix, long timestampNs);
    }

    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private final Handler handler;
    private final SurfaceTexture surfaceTexture;
    private final int oesTextureId = 1;
    private OnTextureFrameAvailableListener listener;
    private boolean frameInUse;
    private boolean pendingFrame;

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(new Handler(thread.getLooper()));
    }

    private SurfaceTextureHelper(Handler handler) {
        this.handler = handler;
        this.surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(texture -> {
            pendingFrame = true;
            deliver();
        }, handler);
    }

    private void deliver() {
        if (listener == null || frameInUse || !pendingFrame) {
            return;
        }
        pendingFrame = false;
        frameInUse = true;
        listener.onTextureFrameAvailable(oesTextureId, IDENTITY.clone(), System.nanoTime());
    }

    public void startListening(final OnTextureFrameAvailableListener listener) {
        handler.post(() -> {
            this.listener = listener;
            deliver();
        });
    }

    public void stopListening() {
        handler.post(() -> listener = null);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setTextureSize(int width, int height) {
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    public void checkIsOnTextureThread() {
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Wrong thread.");
        }
    }

    /**
     * The frame handed out is done with; the next one may come.
     */
    public void returnTextureFrame() {
        handler.post(() -> {
            frameInUse = false;
            deliver();
        });
    }

    public VideoFrame.I420Buffer textureToYuv(TextureFrameBuffer buffer) {
        return JavaI420Buffer.allocate(buffer.getWidth(), buffer.getHeight());
    }

    public void dispose() {
        handler.post(() -> {
            listener = null;
            surfaceTexture.release();
            handler.getLooper().quitSafely();
        });
    }
}
