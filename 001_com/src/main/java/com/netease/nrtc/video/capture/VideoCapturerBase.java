package com.netease.nrtc.video.capture;

import android.content.Context;
import android.graphics.Rect;

import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

/**
 * Base of the engine's cameras: whether the front camera is preferred and frames come as
 * textures, the context and texture helper they capture with, and the listeners they report
 * their state and configuration to.
 */
public abstract class VideoCapturerBase implements CameraVideoCapturer {

    /**
     * Start, stop and problems of a capture. The cameras also report opening, closing, capture
     * errors and the first frame; those reach the listener as the five events.
     */
    public interface CaptureEventListener {
        void onStarted();

        void onStopped();

        void onError(String log);

        void onWarning(String log);

        void onInfo(String log);

        default void onCameraError(String log) {
            onError(log);
        }

        default void onCaptureError(String log) {
            onError(log);
        }

        default void onCameraOpened(String cameraId) {
            onStarted();
        }

        default void onCameraClosed() {
            onStopped();
        }

        default void onFirstFrameCaptured() {
            onInfo("first frame captured");
        }
    }

    /**
     * Changes of the camera's configuration: log lines, whether a fallback is in use, and camera
     * switches (reported as log lines).
     */
    public interface ConfigChangeListener {
        void onLog(String log);

        void onStateChanged(boolean isFallback);

        default void onCameraSwitchDone(boolean frontFacing) {
            onLog("camera switched, front facing: " + frontFacing);
        }

        default void onCameraSwitchError(String error) {
            onLog("camera switch failed: " + error);
        }
    }

    public enum CaptureFailure2 {
        ERROR,
        FREEZE,
        NO_CAMERA,
        NO_CAMERA2,
        LOW_PERFORMANCE
    }

    /**
     * Whether the camera opened, for the capturer that falls back to another one.
     */
    public interface CaptureEventListener2 {
        void onCameraOpened();

        void onCaptureError(CaptureFailure2 failure, String message);
    }

    /**
     * A camera that reports to a CaptureEventListener2.
     */
    public interface CallbackAware {
        void setCaptureEventListener(CaptureEventListener2 listener);
    }

    /**
     * The screen area a touch focus pass focused on; null when it failed.
     */
    public interface FocusAreaListener {
        void onFocusArea(Rect rect);
    }

    protected final boolean frontPreferred;
    protected final boolean textureInput;
    protected Context context;
    protected SurfaceTextureHelper surfaceTextureHelper;
    protected CaptureEventListener captureListener;
    protected ConfigChangeListener configListener;

    protected VideoCapturerBase(boolean frontPreferred, boolean textureInput) {
        this.frontPreferred = frontPreferred;
        this.textureInput = textureInput;
    }

    public void setListeners(CaptureEventListener eventListener, ConfigChangeListener configListener) {
        this.captureListener = eventListener;
        this.configListener = configListener;
    }
}
