package com.netease.nrtc.video.capture;

import com.netease.nrtc.sdk.video.CameraVideoCapturer;

/**
 * Base of the engine's cameras: whether frames come as textures, and the listeners a camera
 * reports its state and configuration to.
 */
public abstract class VideoCapturerBase implements CameraVideoCapturer {

    /**
     * Start, stop and problems of a capture.
     */
    public interface CaptureEventListener {
        void onStarted();

        void onStopped();

        void onError(String log);

        void onWarning(String log);

        void onInfo(String log);
    }

    /**
     * Changes of the camera's configuration: log lines, and whether a fallback is in use.
     */
    public interface ConfigChangeListener {
        void onLog(String log);

        void onStateChanged(boolean isFallback);
    }

    public enum CaptureFailure2 {
        ERROR,
        NO_CAMERA,
        NO_CAMERA2
    }

    /**
     * Whether the camera could be opened, for the capturer that may fall back to another.
     */
    public interface CaptureEventListener2 {
        void onCaptureCreated();

        void onFailure(CaptureFailure2 failure, String message);
    }

    /**
     * A camera that reports to a CaptureEventListener2.
     */
    public interface CallbackAware {
        void setCaptureEventListener(CaptureEventListener2 listener);
    }

    protected final boolean isTexture;
    protected final boolean frontFacing;
    protected CaptureEventListener eventListener;
    protected ConfigChangeListener captureListener;

    protected VideoCapturerBase(boolean isTexture, boolean frontFacing) {
        this.isTexture = isTexture;
        this.frontFacing = frontFacing;
    }

    public void setListeners(CaptureEventListener eventListener, ConfigChangeListener configListener) {
        this.eventListener = eventListener;
        this.captureListener = configListener;
    }
}
