/*
 * Wraps one Camera1 or Camera2 capturer and recovers from its failures by rebuilding it, either
 * with the same camera API, with Camera1 instead of Camera2, or in texture mode. The inner
 * capturer reports through the callback listener, which clears the started and initialized flags
 * and posts switchTask on a main-looper handler. switchCapture then disposes the old capturer,
 * keeps its last config, builds the new one, re-runs initialize with the saved context, texture
 * helper and observer, and posts startTask to restart at the saved size and rate. Calls must go
 * initialize, then startCapture; stopCapture clears both flags, so the next start needs a fresh
 * initialize. Everything else is delegated to the current inner capturer, with -1, null or false
 * returned when there is none.
 */
package com.netease.nrtc.video.camera;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.config.CompatFacade;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.capture.VideoCapturerBase;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.yunxin.base.trace.Trace;

import java.util.concurrent.atomic.AtomicBoolean;

public class FallbackCameraCapturer extends VideoCapturerBase {
    /**
     * The delays below appear as literals where they are used: 4000 ms start timeout, 500 ms
     * before a switch, 1000 ms before a restart, and one same-API retry.
     */
    private final int timeoutMs = 4000;
    private final int retryDelayMs = 500;
    private final int startDelayMs = 1000;
    private final int fallbackLimit = 1;
    /**
     * initialized and started guard initialize and startCapture against repeats; the failure
     * callback and stopCapture reset them so a rebuilt capturer can pass those guards again.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * context, textureHelper and observer are saved by initialize so that switchCapture can
     * initialize a replacement capturer without the caller.
     */
    private Context context;
    private SurfaceTextureHelper textureHelper;
    private IVideoCapturer.VideoCapturerObserver observer;
    private CameraVideoCapturer capturer;
    private CameraConfig config;
    /**
     * Retries left on the current camera API before moving on; reset to 1 whenever Camera2 gives
     * way to Camera1.
     */
    private int switchCount;
    /**
     * Last requested or negotiated capture size and rate, reused by startTask after a switch.
     */
    private int width;
    private int height;
    private int fps;
    private Handler handler;
    private boolean isTexture;
    /**
     * type is the API of the live capturer; fallbackType is the API that switchTask will build
     * next.
     */
    private IVideoCapturer.Type type;
    private IVideoCapturer.Type fallbackType;
    /**
     * Installed on the inner capturer by initialize, so its open and failure events drive the
     * fallback logic here.
     */
    CaptureEventListener2 callback = new CaptureEventListener2() {
        @Override
        public void onCameraOpened() {
            Trace.i("CameraXCapture", "createCapture:  " + FallbackCameraCapturer.this.type + " Done ! isTexture: " + FallbackCameraCapturer.this.isTexture);
            // A successful open cancels the 4000 ms timeout and any restart still queued.
            FallbackCameraCapturer.this.started.set(true);
            FallbackCameraCapturer.this.handler.removeCallbacks(FallbackCameraCapturer.this.timeoutTask);
            FallbackCameraCapturer.this.handler.removeCallbacks(FallbackCameraCapturer.this.startTask);
        }

        @Override
        public void onCaptureError(CaptureFailure2 failure, String message) {
            Trace.i("CameraXCapture", "onFailure type: " + failure + " , " + message);
            // Both flags are cleared so the initialize and startCapture run by the switch are not
            // rejected as duplicates.
            FallbackCameraCapturer.this.initialized.set(false);
            FallbackCameraCapturer.this.started.set(false);
            FallbackCameraCapturer.this.handler.removeCallbacks(FallbackCameraCapturer.this.timeoutTask);
            FallbackCameraCapturer.this.handler.removeCallbacks(FallbackCameraCapturer.this.startTask);
            switch (failure) {
                case ERROR:
                case FREEZE:
                    // Retry the same camera API first, then fall back from Camera2 to Camera1.
                    if (FallbackCameraCapturer.this.switchCount > 0) {
                        FallbackCameraCapturer.this.switchCount--;
                        FallbackCameraCapturer fallbackCameraCapturer = FallbackCameraCapturer.this;
                        fallbackCameraCapturer.fallbackType = fallbackCameraCapturer.type;
                        FallbackCameraCapturer.this.handler.postDelayed(FallbackCameraCapturer.this.switchTask, 500L);
                    } else if (FallbackCameraCapturer.this.type == Type.CAMERA2) {
                        FallbackCameraCapturer.this.fallbackType = Type.CAMERA1;
                        FallbackCameraCapturer.this.handler.postDelayed(FallbackCameraCapturer.this.switchTask, 500L);
                        FallbackCameraCapturer.this.switchCount = 1;
                    } else {
                        FallbackCameraCapturer.this.initialized.set(false);
                        FallbackCameraCapturer.this.started.set(false);
                        if (FallbackCameraCapturer.this.captureListener != null) {
                            FallbackCameraCapturer.this.captureListener.onCameraError(message);
                        }
                        Trace.e("CameraXCapture", "very bad luck, both Camera1 and Camera2 are failed!!!");
                    }
                    break;
                case NO_CAMERA2:
                    // Camera2 is unusable here, so the switch goes straight to Camera1 without
                    // spending a retry.
                    FallbackCameraCapturer.this.fallbackType = Type.CAMERA1;
                    FallbackCameraCapturer.this.handler.postDelayed(FallbackCameraCapturer.this.switchTask, 500L);
                    break;
                case LOW_PERFORMANCE:
                    // Only one move to texture mode is made on the same API; a low-performance
                    // report while already in texture mode is ignored.
                    if (!FallbackCameraCapturer.this.isTexture) {
                        FallbackCameraCapturer.this.isTexture = true;
                        FallbackCameraCapturer.this.fallbackType = FallbackCameraCapturer.this.type;
                        FallbackCameraCapturer.this.handler.postDelayed(FallbackCameraCapturer.this.switchTask, 500L);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fires when neither onCameraOpened nor a failure arrives within 4000 ms of startCapture. It
     * only reports the error and does not switch.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Trace.e("CameraXCapture", "Notice this device!!! It takes 4000 to open " + FallbackCameraCapturer.this.type);
            if (FallbackCameraCapturer.this.captureListener != null) {
                FallbackCameraCapturer.this.captureListener.onCameraError("Camera failed to start within timeout !!!");
            }
        }
    };
    /**
     * Runs on the main looper 500 ms after a failure, rebuilding from the current type to
     * fallbackType with the current texture choice.
     */
    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            FallbackCameraCapturer fallbackCameraCapturer = FallbackCameraCapturer.this;
            fallbackCameraCapturer.switchCapture(fallbackCameraCapturer.type, FallbackCameraCapturer.this.fallbackType, FallbackCameraCapturer.this.isTexture);
        }
    };
    /**
     * Restarts capture 1000 ms after a switch, using the saved width, height and fps.
     */
    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            FallbackCameraCapturer fallbackCameraCapturer = FallbackCameraCapturer.this;
            fallbackCameraCapturer.startCapture(fallbackCameraCapturer.width, FallbackCameraCapturer.this.height, FallbackCameraCapturer.this.fps);
        }
    };

    /**
     * Picks Camera2 when the device allows it, else Camera1, and allows one same-API retry; the
     * handler uses the main looper, so all delayed tasks run on the main thread.
     */
    public FallbackCameraCapturer(boolean frontFacing, boolean isTexture) {
        super(frontFacing, isTexture);
        if (shouldUseCamera2()) {
            this.capturer = new Camera2Capturer(frontFacing, isTexture);
            this.type = this.capturer.getType();
            this.isTexture = isTexture;
        } else {
            this.capturer = new Camera1Capturer(frontFacing, isTexture);
            this.type = this.capturer.getType();
            this.isTexture = isTexture;
        }
        this.switchCount = 1;
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void switchCapture(Type fromType, Type toType, boolean useTexture) {
        Trace.i("CameraXCapture", "switch fromType:  " + fromType + " toType: " + toType);
        // The old capturer's config is read before stopping it, so the restart can reuse the size
        // and rate it actually ran at.
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            try {
                this.config = (CameraConfig) cameraVideoCapturer.getCurrentConfig();
                this.capturer.stopCapture();
                this.capturer.dispose();
                this.capturer = null;
                this.initialized.set(false);
                this.started.set(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CameraConfig cameraConfig = this.config;
        if (cameraConfig != null) {
            this.width = cameraConfig.width;
            this.height = cameraConfig.height;
            // maxFps is stored scaled by 1000, so a range topping out at 30000 restarts at 30 fps.
            this.fps = cameraConfig.fpsRange.maxFps / 1000;
        }
        switch (toType) {
            case CAMERA1:
                // New capturers take this.isTexture, which the LOW_PERFORMANCE branch has already
                // set to true before posting the switch.
                this.capturer = new Camera1Capturer(this.frontPreferred, this.isTexture);
                break;
            case CAMERA2:
                this.capturer = new Camera2Capturer(this.frontPreferred, this.isTexture);
                break;
            default:
                this.capturer = new Camera1Capturer(this.frontPreferred, this.isTexture);
                break;
        }
        // initialize goes ahead because the flags were cleared by the failure callback or just
        // above; it also re-attaches the callback so the new capturer's failures loop back here.
        initialize(this.context, this.textureHelper, this.observer);
        this.handler.removeCallbacks(this.startTask);
        // Any start already queued is dropped so only one restart runs, 1000 ms from now.
        this.handler.postDelayed(this.startTask, 1000L);
        this.type = toType;
        this.isTexture = useTexture;
    }

    private boolean shouldUseCamera2() {
        // Without the blacklist key only the API level counts, and Camera2 needs level 21 or
        // higher; with the key set, a true value also rules Camera2 out.
        if (!CompatFacade.isEnabled(ConfigKeys.NO_CAMERA2_BLACKLIST)) {
            return Build.VERSION.SDK_INT >= 21;
        }
        return !CompatFacade.getBoolean(ConfigKeys.NO_CAMERA2_BLACKLIST, false) && Build.VERSION.SDK_INT >= 21;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        IVideoCapturer iVideoCapturer = this.capturer;
        if (iVideoCapturer != null) {
            iVideoCapturer.changeCaptureFormat(width, height, fps);
        }
    }

    @Override
    public void dispose() {
        IVideoCapturer iVideoCapturer = this.capturer;
        if (iVideoCapturer != null) {
            iVideoCapturer.dispose();
        }
    }

    @Override
    public Object getCurrentConfig() {
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            this.config = (CameraConfig) cameraVideoCapturer.getCurrentConfig();
        }
        return this.config;
    }

    @Override
    public int getCurrentZoom() {
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            return cameraVideoCapturer.getCurrentZoom();
        }
        return -1;
    }

    @Override
    public int getMaxZoom() {
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            return cameraVideoCapturer.getMaxZoom();
        }
        return -1;
    }

    @Override
    public String getName() {
        if (this.capturer != null) {
            // The suffix shows the output mode: _TEX for texture frames, _BUF for byte buffers.
            return this.capturer.getName() + (this.isTexture ? "_TEX" : "_BUF");
        }
        return null;
    }

    @Override
    public Type getType() {
        IVideoCapturer iVideoCapturer = this.capturer;
        if (iVideoCapturer != null) {
            return iVideoCapturer.getType();
        }
        return null;
    }

    @Override
    public boolean hasMultipleCameras() {
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            return cameraVideoCapturer.hasMultipleCameras();
        }
        return false;
    }

    @Override
    public void initialize(Context context, SurfaceTextureHelper surfaceTextureHelper, IVideoCapturer.VideoCapturerObserver videoCapturerObserver) {
        Trace.i("CameraXCapture", "initialize  start");
        if (context == null) {
            throw new RuntimeException("applicationContext is null.");
        }
        // getAndSet makes the check and the claim one step, so a second call returns before it can
        // overwrite the saved context.
        if (this.initialized.getAndSet(true)) {
            Trace.w("CameraXCapture", "duplicate initialize");
            return;
        }
        this.context = context;
        this.textureHelper = surfaceTextureHelper;
        this.observer = videoCapturerObserver;
        IVideoCapturer iVideoCapturer = this.capturer;
        if (iVideoCapturer != null) {
            iVideoCapturer.initialize(context, surfaceTextureHelper, videoCapturerObserver);
            CameraVideoCapturer cameraVideoCapturer = this.capturer;
            // Only capturers that accept this listener can report failures back, and only they
            // take part in the fallback steps.
            if (cameraVideoCapturer instanceof CallbackAware) {
                CaptureEventListener2 captureEventListener2 = this.callback;
                if (captureEventListener2 != null) {
                    ((CallbackAware) cameraVideoCapturer).setCaptureEventListener(captureEventListener2);
                }
            }
            // Listeners set on this wrapper through VideoCapturerBase are passed down so the inner
            // capturer reports to them directly.
            if ((this.capturer instanceof VideoCapturerBase) && (this.captureListener != null || this.configListener != null)) {
                ((VideoCapturerBase) this.capturer).setListeners(this.captureListener, this.configListener);
            }
        }
        Trace.i("CameraXCapture", "initialize  end");
    }

    @Override
    public int setFlash(boolean on) {
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            return cameraVideoCapturer.setFlash(on);
        }
        return -1;
    }

    @Override
    public void setFocusAreas(float x, float y) {
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            cameraVideoCapturer.setFocusAreas(x, y);
        }
    }

    @Override
    public void setMeteringAreas(float x, float y) {
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            cameraVideoCapturer.setMeteringAreas(x, y);
        }
    }

    @Override
    public void setZoom(int zoom) {
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            cameraVideoCapturer.setZoom(zoom);
        }
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        Trace.i("CameraXCapture", "startCapture start");
        // A start needs a prior initialize; after stopCapture or a failure this returns without
        // starting.
        if (!this.initialized.get()) {
            Trace.w("CameraXCapture", "Camera not initialized !");
            return;
        }
        if (this.started.getAndSet(true)) {
            Trace.w("CameraXCapture", "Camera has already been started,pls stop camera before start camera again");
            return;
        }
        // Posted before starting; onCameraOpened, onCaptureError or stopCapture cancels it.
        this.handler.postDelayed(this.timeoutTask, 4000L);
        this.width = width;
        this.height = height;
        this.fps = fps;
        IVideoCapturer iVideoCapturer = this.capturer;
        if (iVideoCapturer != null) {
            iVideoCapturer.startCapture(width, height, fps);
            // The config is read right after starting so that switchCapture can restart in the
            // same mode.
            this.config = (CameraConfig) this.capturer.getCurrentConfig();
        }
        Trace.i("CameraXCapture", "startCapture end");
    }

    @Override
    public void stopCapture() throws InterruptedException {
        // Cancelling first keeps a pending delayed start or switch from reopening the camera after stop.
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.removeCallbacks(this.startTask);
        this.handler.removeCallbacks(this.switchTask);
        IVideoCapturer iVideoCapturer = this.capturer;
        if (iVideoCapturer != null) {
            iVideoCapturer.stopCapture();
        }
        // Clearing initialized means a new initialize is required before the next startCapture.
        this.initialized.set(false);
        this.started.set(false);
    }

    @Override
    public int switchCamera() {
        CameraVideoCapturer cameraVideoCapturer = this.capturer;
        if (cameraVideoCapturer != null) {
            return cameraVideoCapturer.switchCamera();
        }
        return -1;
    }

    /**
     * Camera2 is used only when the caller asks for it and the device allows it; otherwise Camera1
     * is used.
     */
    public FallbackCameraCapturer(boolean frontFacing, Type type, boolean isTexture) {
        super(frontFacing, isTexture);
        if (shouldUseCamera2() && type == Type.CAMERA2) {
            this.capturer = new Camera2Capturer(frontFacing, isTexture);
            this.type = this.capturer.getType();
            this.isTexture = isTexture;
        } else {
            this.capturer = new Camera1Capturer(frontFacing, isTexture);
            this.type = this.capturer.getType();
            this.isTexture = isTexture;
        }
        this.switchCount = 1;
        this.handler = new Handler(Looper.getMainLooper());
    }
}
