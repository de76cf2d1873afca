/*
 * Camera work runs on one HandlerThread. startCapture and stopCapture post to it and wait on a
 * latch, while format changes, switches and focus requests only post. A start picks a camera by
 * facing and retries a failed open after a delay. It then sets up a SurfaceTexture whose frame
 * callbacks are posted back to the same thread, and uses the supported preview size and fps range
 * nearest the request. isCameraRunning is the one flag set from the caller's thread; the
 * package-private fields are shared with the runnables posted to the camera thread.
 */
package com.netease.vcloud.video.capture.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.capture.CameraVideoCapturer;
import com.netease.vcloud.video.capture.CaptureConfig;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A camera (android.hardware.Camera) that captures into a SurfaceTexture on its own thread and
 * hands each frame to its observer. Opening is retried a few times before an error is reported.
 */
public class Camera1Capturer implements CameraVideoCapturer {

    private static final String TAG = "Camera1Capturer";
    /**
     * Opens are tried three times in all: failures one and two give openCameraAttempts 1 and 2,
     * both below 3, so each is retried 500 ms later; the third failure gives 3 and is reported.
     */
    private static final int MAX_OPEN_CAMERA_ATTEMPTS = 3;
    private static final int OPEN_CAMERA_DELAY_MS = 500;

    /**
     * Set by start and stop on the caller's thread and checked on the camera thread, so a start
     * that is still queued when a stop comes does nothing.
     */
    final AtomicBoolean isCameraRunning = new AtomicBoolean();
    /**
     * Guards pendingCameraSwitch, so only one switch is queued at a time.
     */
    final Object pendingCameraSwitchLock = new Object();
    boolean pendingCameraSwitch;
    final CameraEventsHandler eventsHandler;
    CapturerObserver frameObserver;
    boolean firstFrameReported;
    final int textureId = 1;
    CaptureConfig captureFormat;
    Camera.CameraInfo cameraInfo;
    int rotation;
    int openCameraAttempts;

    private final boolean frontFacing;
    private Context context;
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private Camera camera;
    /**
     * -1 until the first start chooses a camera by facing; after that it is kept, and a switch
     * moves it on.
     */
    private int cameraId = -1;
    private SurfaceTexture surfaceTexture;
    private boolean capturing;
    private AreaFocusController areaFocus;

    public Camera1Capturer(boolean frontFacing, CameraEventsHandler eventsHandler) {
        this.frontFacing = frontFacing;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void initialize(Context context, CapturerObserver observer) {
        this.context = context;
        this.frameObserver = observer;
        this.areaFocus = new AreaFocusController(context);
        cameraThread = new HandlerThread(TAG);
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    /**
     * Once dispose has cleared the handler, the runnable is dropped.
     */
    private void post(Runnable runnable) {
        if (cameraHandler != null) {
            cameraHandler.post(runnable);
        }
    }

    /**
     * Starts on the camera thread and returns once it has taken the request.
     */
    @Override
    public void startCapture(int width, int height, int framerate) {
        // getAndSet makes a second start a no-op until stopCapture clears the flag.
        if (isCameraRunning.getAndSet(true)) {
            return;
        }
        firstFrameReported = false;
        CountDownLatch latch = new CountDownLatch(1);
        // The handler runs both runnables in the order they were posted on its one thread, so the
        // latch runnable comes after the capture runnable.
        post(new ResetAndCaptureRunnable(this, width, height, framerate));
        post(new LatchedRunnable(this, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            // On interrupt, the flag is set again and the method returns without waiting any
            // longer.
            Thread.currentThread().interrupt();
        }
    }

    void setCapturing(boolean capturing) {
        this.capturing = capturing;
    }

    void startCaptureOnCameraThread(int width, int height, int framerate) {
        // A stop that came between the post and this run leaves the flag false, so the camera is
        // not opened.
        if (!isCameraRunning.get()) {
            return;
        }
        try {
            if (cameraId < 0) {
                cameraId = findCamera(frontFacing);
            }
            camera = Camera.open(cameraId);
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (RuntimeException e) {
            openCameraAttempts++;
            if (openCameraAttempts < MAX_OPEN_CAMERA_ATTEMPTS) {
                AbstractLog.e(TAG, "Opening camera failed, retry: " + e.getMessage());
                // The retry is posted with a delay on the same thread, so stop and switch requests
                // queued meanwhile run first.
                cameraHandler.postDelayed(new CaptureRunnable(this, width, height, framerate), OPEN_CAMERA_DELAY_MS);
                return;
            }
            AbstractLog.e(TAG, "Opening camera failed", e);
            isCameraRunning.set(false);
            if (eventsHandler != null) {
                eventsHandler.onCameraError("Could not open camera: " + e.getMessage());
            }
            frameObserver.onCapturerStarted(false);
            return;
        }
        camera.setErrorCallback(new CameraErrorListener(this));
        surfaceTexture = new SurfaceTexture(textureId);
        // Frame callbacks are posted back to the camera thread, so frames are handled in order
        // with stop and switch.
        surfaceTexture.setOnFrameAvailableListener(texture -> post(new TextureFrameRunnable(this, texture)));
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            AbstractLog.e(TAG, "setPreviewTexture failed", e);
            // The camera is already open here, so it is released before the failure is reported.
            stopOnCameraThread();
            isCameraRunning.set(false);
            if (eventsHandler != null) {
                eventsHandler.onCameraError("setPreviewTexture failed: " + e.getMessage());
            }
            frameObserver.onCapturerStarted(false);
            return;
        }
        // The observer hears success only after the preview has started and focus control has the
        // camera.
        startPreview(width, height, framerate);
        areaFocus.setCamera(camera);
        frameObserver.onCapturerStarted(true);
    }

    private void startPreview(int width, int height, int framerate) {
        // The display rotation is read on each preview start, so a format change picks up a new
        // one.
        rotation = deviceRotation();
        Camera.Parameters parameters = camera.getParameters();
        CaptureSize size = closestSize(CameraUtils.toSizeList(parameters.getSupportedPreviewSizes()), width, height);
        CaptureConfig.Range range = closestRange(CameraUtils.toCaptureConfigList(parameters.getSupportedPreviewFpsRange()), framerate);
        // An empty list gives null, and then the camera's current size or range is kept.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        if (range != null) {
            parameters.setPreviewFpsRange(range.min, range.max);
        }
        camera.setParameters(parameters);
        // The size is read back from the camera, so captureFormat holds the size in use; the range
        // stored is the one chosen, and it may be null.
        Camera.Size preview = camera.getParameters().getPreviewSize();
        captureFormat = new CaptureConfig(preview.width, preview.height, range);
        AbstractLog.i(TAG, "Capture format: " + captureFormat);
        camera.startPreview();
        setFocus();
    }

    void changeCaptureFormatOnCameraThread(int width, int height, int framerate) {
        if (camera == null) {
            return;
        }
        // The preview is stopped before startPreview changes parameters, as
        // android.hardware.Camera does not allow the preview size to change while a preview runs.
        camera.stopPreview();
        startPreview(width, height, framerate);
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        post(new DeferredCaptureRunnable(this, width, height, framerate));
    }

    /**
     * Continuous video focus where the camera has it, else one autofocus pass.
     */
    void setFocus() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(parameters);
        } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.autoFocus(new FocusCallbackListener(this));
        }
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchHandler) {
        // With fewer than two cameras the handler hears the error at once and nothing is posted.
        if (Camera.getNumberOfCameras() < 2) {
            if (switchHandler != null) {
                switchHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        synchronized (pendingCameraSwitchLock) {
            if (pendingCameraSwitch) {
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchError("Camera switch already in progress.");
                }
                return;
            }
            // Set under the lock, so a second switch that comes before this one ends gets an
            // error.
            pendingCameraSwitch = true;
        }
        post(new SwitchCameraRunnable(this, switchHandler));
    }

    void switchCameraInternal() {
        // The format is taken first so the next camera opens at the same size and rate.
        CaptureConfig format = captureFormat;
        stopOnCameraThread();
        // For example, with 2 cameras, id 1 becomes 0; an id of -1 (never started) becomes 0.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        openCameraAttempts = 0;
        if (format != null) {
            // The range max is in thousandths: 30000 gives 30 fps, and with no range 15 is used.
            // While stopped, the start returns early, so the switch only changes the id.
            startCaptureOnCameraThread(format.width, format.height, format.framerate == null ? 15 : format.framerate.max / 1000);
        }
    }

    @Override
    public void focusArea(float x, float y, int touchSlop, AreaFocusCallback callback) {
        // The callback is set on the caller's thread; the focus itself runs on the camera thread.
        areaFocus.setAreaFocusCallback(callback);
        post(() -> areaFocus.focusArea(x, y, touchSlop));
    }

    @Override
    public void stopCapture() throws InterruptedException {
        // getAndSet lets only one stop run, and start runnables still queued then skip the open.
        if (!isCameraRunning.getAndSet(false)) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        post(() -> {
            stopOnCameraThread();
            latch.countDown();
        });
        latch.await();
        // The observer is told on the caller's thread, after the camera thread has released the
        // camera.
        frameObserver.onCapturerStopped();
    }

    private void stopOnCameraThread() {
        capturing = false;
        if (camera != null) {
            camera.stopPreview();
            // The error callback is cleared before release, so it no longer reaches this capturer.
            camera.setErrorCallback(null);
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        areaFocus.setCamera(null);
    }

    @Override
    public void dispose() {
        try {
            // Capture is stopped first, which waits on the camera thread, before the thread is
            // ended.
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        areaFocus.reset();
        if (cameraThread != null) {
            // quitSafely lets messages already due run, then ends the thread.
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
    }

    private static int findCamera(boolean front) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        // With no camera of the wanted facing, camera 0 is used.
        return 0;
    }

    private int deviceRotation() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private static CaptureSize closestSize(List<CaptureSize> sizes, int width, int height) {
        CaptureSize best = null;
        for (CaptureSize size : sizes) {
            // On a tie the earlier size is kept.
            if (best == null || size.distanceTo(width, height) < best.distanceTo(width, height)) {
                best = size;
            }
        }
        return best;
    }

    private static CaptureConfig.Range closestRange(List<CaptureConfig.Range> ranges, int framerate) {
        CaptureConfig.Range best = null;
        // Only each range's max is compared: 15 fps gives 15000, and between [7000:30000] and
        // [15000:15000] the second wins with a difference of 0.
        int wanted = framerate * 1000;
        for (CaptureConfig.Range range : ranges) {
            if (best == null || Math.abs(range.max - wanted) < Math.abs(best.max - wanted)) {
                best = range;
            }
        }
        return best;
    }
}
