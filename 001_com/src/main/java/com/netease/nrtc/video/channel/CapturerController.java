/*
 * Owns one IVideoCapturer and drives its life. attachCapturer swaps it in and disposes a different
 * previous one. setCaptureConfig initializes it once, with a texture helper created on first need,
 * and starts it. setVideoProfile only records new sizes, and applyProfile later pushes a changed
 * size or rate to a running capturer; stopCapture and release take it down. The observer writes
 * capture state into the volatile capturing and mirror flags and passes each frame to the
 * subclass. Configuration runs under one lock, while the frame path and the frame-rate checks
 * never take it.
 */
package com.netease.nrtc.video.channel;

import android.content.Context;

import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.VideoProfileHelper;
import com.netease.nrtc.video.FpsController;
import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.yunxin.base.trace.Trace;

/**
 * The local capturer: it starts it at the capture profile (the preview size), takes its frames,
 * drops those that come faster than the capture frame rate, and hands the rest on with
 * deliverFrame. The send profile is the size the senders encode at.
 */
public abstract class CapturerController {
    private final VideoEngineListener listener;
    private final FpsController fpsController = new FpsController("VideoCapturer");
    /**
     * Guards the capturer, the initialized flag and the profiles across configuration calls; the
     * observer's frame callback does not take it.
     */
    private final Object lock = new Object();
    private IVideoCapturer capturer;
    private SurfaceTextureHelper textureHelper;
    private boolean initialized;
    /**
     * Written by the observer and by stopCapture, and read without the lock by isCapturing, hence
     * volatile.
     */
    private volatile boolean capturing;
    private volatile boolean mirror;
    private Resolution captureProfile = new Resolution(0, 0, 0);
    private Resolution sendProfile = new Resolution(0, 0, 0);
    /**
     * The profile the capturer was last started or reconfigured with; null before any start and
     * after stopCapture, which makes applyProfile do nothing.
     */
    private Resolution appliedProfile;
    private int frameRate;

    private final IVideoCapturer.VideoCapturerObserver observer = new IVideoCapturer.VideoCapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            // A failed start leaves capturing false, so stopCapture and applyProfile then skip the
            // capturer.
            capturing = success;
            Trace.i("CapturerController", "capturer started: " + success);
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
            if (listener != null) {
                listener.onStopped();
            }
        }

        @Override
        public int onFrameCaptured(VideoFrame frame, int frameRate, boolean mirror) {
            CapturerController.this.mirror = mirror;
            VideoFrame.Buffer buffer = frame.getBuffer();
            // The last argument is true only for frames backed by a TextureBuffer.
            return deliverFrame(frame, buffer.getFormat(), buffer instanceof VideoFrame.TextureBuffer);
        }
    };

    protected CapturerController(VideoEngineListener listener) {
        this.listener = listener;
    }

    protected abstract int deliverFrame(VideoFrame videoFrame, int format, boolean supportHardware);

    protected abstract SurfaceTextureHelper createSurfaceTextureHelper();

    public long getTimeOffset() {
        return 0;
    }

    int attachCapturer(IVideoCapturer videoCapturer) {
        synchronized (lock) {
            // Attaching the same capturer again changes nothing; a different one stops and
            // disposes the old one and clears initialized so setCaptureConfig initializes the new
            // one. stopCapture re-enters this lock, which Java monitors allow.
            if (capturer != null && capturer != videoCapturer) {
                stopCapture();
                capturer.dispose();
                initialized = false;
            }
            capturer = videoCapturer;
        }
        return 0;
    }

    /**
     * Starts the attached capturer at the preview size; the request size is what is sent.
     */
    void setCaptureConfig(Context context, int requestWidth, int requestHeight, int previewWidth, int previewHeight,
                          int fps) {
        synchronized (lock) {
            captureProfile = new Resolution(previewWidth, previewHeight, fps);
            sendProfile = new Resolution(requestWidth, requestHeight, fps);
            setFrameRate(fps);
            if (capturer == null) {
                Trace.e("CapturerController", "no capturer to start");
                return;
            }
            // initialize runs once per attached capturer; the texture helper is kept across
            // capturers until release disposes it.
            if (!initialized) {
                if (textureHelper == null) {
                    textureHelper = createSurfaceTextureHelper();
                }
                capturer.initialize(context, textureHelper, observer);
                initialized = true;
            }
            appliedProfile = captureProfile;
            capturer.startCapture(previewWidth, previewHeight, fps);
        }
    }

    /**
     * A new preview size has the capturer restarted by applyProfile; needRestart[0] tells it.
     */
    void setVideoProfile(int requestWidth, int requestHeight, int previewWidth, int previewHeight, int fps,
                         boolean[] needRestart) {
        synchronized (lock) {
            // Only width and height decide a restart. Example: from 640x480@15, a profile of
            // 640x480@24 gives false and 1280x720@15 gives true. Unlike setCaptureConfig, this
            // leaves frameRate and the drop target as they were; the new fps still reaches the
            // capturer through applyProfile.
            needRestart[0] = captureProfile.width != previewWidth || captureProfile.height != previewHeight;
            captureProfile = new Resolution(previewWidth, previewHeight, fps);
            sendProfile = new Resolution(requestWidth, requestHeight, fps);
        }
    }

    void applyProfile() {
        synchronized (lock) {
            Resolution p = captureProfile;
            // Returns with no capturer, one not running, none started yet, or a profile equal in
            // width, height and fps to the one last applied.
            if (capturer == null || !capturing || appliedProfile == null
                    || (appliedProfile.width == p.width && appliedProfile.height == p.height && appliedProfile.fps == p.fps)) {
                return;
            }
            appliedProfile = p;
            capturer.changeCaptureFormat(p.width, p.height, p.fps);
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Also the target the FpsController drops frames against; adjustResolution stamps the same
     * value onto sizes.
     */
    void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        fpsController.setTargetFps(frameRate);
    }

    void onFrameArrived() {
        fpsController.onFrameInput();
    }

    boolean shouldDropFrame() {
        return fpsController.shouldDropFrame();
    }

    void onFrameDropped() {
        fpsController.onDroppedByFps();
    }

    public boolean isMirror() {
        return mirror;
    }

    Resolution getCaptureProfile() {
        return captureProfile;
    }

    Resolution getSendProfile() {
        return sendProfile;
    }

    /**
     * The size a profile's sender aims at: the send profile for the high stream, its low form for
     * the base one.
     */
    Resolution getTargetResolution(VideoSenderManager.VideoProfileType type) {
        Resolution send = sendProfile;
        // Example: with a send profile of 1280x720@15, the high stream aims at 1280x720@15 and
        // Base at what VideoProfileHelper.toBaseProfile makes of it.
        return type == VideoSenderManager.VideoProfileType.Base ? VideoProfileHelper.toBaseProfile(send) : send;
    }

    Resolution adjustResolution(int width, int height) {
        return new Resolution(width, height, frameRate);
    }

    boolean isCapturing() {
        return capturing;
    }

    String getCameraName() {
        // Read once into a local so the type check and the call use the same capturer, since this
        // runs without the lock.
        IVideoCapturer c = capturer;
        return c instanceof CameraVideoCapturer ? ((CameraVideoCapturer) c).getName() : null;
    }

    boolean isScreenSharing() {
        IVideoCapturer c = capturer;
        return c != null && c.getType() == IVideoCapturer.Type.SCREEN;
    }

    void stopCapture() {
        synchronized (lock) {
            if (capturer == null || !capturing) {
                return;
            }
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                // An interrupted stop restores the thread's interrupt flag and still marks capture
                // as stopped.
                Thread.currentThread().interrupt();
            }
            capturing = false;
            appliedProfile = null;
        }
    }

    void release() {
        synchronized (lock) {
            // Order matters: capture stops, the capturer is disposed, and only then the texture
            // helper it was initialized with.
            stopCapture();
            if (capturer != null) {
                capturer.dispose();
                capturer = null;
            }
            initialized = false;
            if (textureHelper != null) {
                textureHelper.dispose();
                textureHelper = null;
            }
        }
    }
}
