package com.netease.vcloud.video.capture;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;

/**
 * A camera that captures into a texture and hands each frame to its observer.
 */
public interface CameraVideoCapturer {

    /**
     * Receives the captured frames.
     */
    interface CapturerObserver {
        void onCapturerStarted(boolean success);

        void onTextureFrameCaptured(int textureId, SurfaceTexture texture, int width, int height, int orientation,
                                    int rotation, boolean frontFacing, long timestampMs);

        void onCapturerStopped();
    }

    /**
     * What happens to the camera: errors, and its first frame.
     */
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onFirstFrameAvailable();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    /**
     * Where a touch focus pass focused, in screen coordinates; null when it failed.
     */
    interface AreaFocusCallback {
        void FocusArea(Rect rect);
    }

    void initialize(Context context, CapturerObserver observer);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void switchCamera(CameraSwitchHandler switchHandler);

    /**
     * Focuses on a touched point of the screen, over a square of touchSlop pixels.
     */
    void focusArea(float x, float y, int touchSlop, AreaFocusCallback callback);

    void dispose();
}
