/*
 * Opens, configures and releases the camera only on one handler thread, either the surface-texture
 * helper's or its own. Frames reach the observer through static handlers that check the frame
 * still belongs to the current camera. started marks a live session, so opens that are queued or
 * retried after a stop do nothing. Starting in the background only records the request in
 * pendingStart. stopCapture posts the release onto the camera thread and blocks until it runs, so
 * the camera is closed when the call returns. The last requested size and fps are kept so format
 * changes and camera switches can reopen with them.
 */
package com.netease.nrtc.video.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.nrtc.monitor.ForegroundMonitor;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.capture.VideoCapturerBase;
import com.netease.nrtc.video.frame.JavaNV21Buffer;
import com.netease.nrtc.video.frame.TextureFrameBuffer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.nrtc.video.render.RenderCommon;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A camera (android.hardware.Camera) on its own thread. Frames come as NV21 buffers from the
 * preview callback, or as textures through the surface-texture helper. A start in the background
 * waits for the foreground; opening is tried three times.
 */
public class Camera1Capturer extends VideoCapturerBase implements VideoCapturerBase.CallbackAware {

    private static final String TAG = "Camera1Capturer";
    private static final int MAX_RETRIES = 3;
    private static final int RETRY_DELAY_MS = 500;

    /**
     * Counts failed opens in the current attempt. startCapture and switchCamera reset it.
     */
    int retryCount;
    int captureWidth;
    int captureHeight;
    int captureFps;
    final AtomicBoolean inForeground = new AtomicBoolean(true);
    /**
     * stopCapture clears it, so a stopped capturer leaves no start pending.
     */
    final AtomicBoolean pendingStart = new AtomicBoolean();

    /**
     * True from startCapture until a final stop. A format change's temporary stop leaves it set.
     */
    private final AtomicBoolean started = new AtomicBoolean();
    private boolean frontFacing;
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private Camera camera;
    /**
     * Stays -1 until the first open picks a camera. The chosen id is then kept, so reopens use the
     * same camera and switchCamera's choice sticks.
     */
    private int cameraId = -1;
    private Camera.CameraInfo cameraInfo;
    private CameraConfig captureFormat;
    private IVideoCapturer.VideoCapturerObserver capturerObserver;
    private CaptureEventListener2 observer;
    private FocusAreaController focusController;
    private FpsMonitor fpsMonitor;
    private ForegroundMonitor.ForegroundListener foregroundListener;
    private int zoom;

    public Camera1Capturer(boolean frontFacing, boolean isTexture) {
        super(frontFacing, isTexture);
        this.frontFacing = frontFacing;
    }

    @Override
    public void setCaptureEventListener(CaptureEventListener2 listener) {
        this.observer = listener;
    }

    @Override
    public void initialize(Context context, SurfaceTextureHelper surfaceTextureHelper,
                           IVideoCapturer.VideoCapturerObserver observer) {
        this.context = context;
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.capturerObserver = observer;
        this.focusController = new FocusAreaController(context);
        // With a helper, the camera runs on the helper's handler, so texture frames and camera
        // calls share one thread. Otherwise the class starts and later quits its own thread.
        if (surfaceTextureHelper != null) {
            cameraHandler = surfaceTextureHelper.getHandler();
        } else {
            cameraThread = new HandlerThread(TAG);
            cameraThread.start();
            cameraHandler = new Handler(cameraThread.getLooper());
        }
        foregroundListener = new CaptureForegroundListener(this);
        ForegroundMonitor.getInstance().addListener(foregroundListener);
    }

    void post(Runnable runnable) {
        // Tasks posted before initialize are dropped.
        if (cameraHandler != null) {
            cameraHandler.post(runnable);
        }
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        // started is set before posting so the open's started check passes.
        started.set(true);
        retryCount = 0;
        requestStart(width, height, framerate);
    }

    /**
     * Opens the camera on its thread, or waits for the foreground when the app is in the
     * background.
     */
    void requestStart(int width, int height, int fps) {
        captureWidth = width;
        captureHeight = height;
        captureFps = fps;
        // In the background the size and fps are still recorded, but nothing is posted.
        if (!inForeground.get()) {
            pendingStart.set(true);
            return;
        }
        post(() -> openOnCameraThread(width, height, fps));
    }

    private void openOnCameraThread(int width, int height, int fps) {
        // Skips an open after a stop, and skips a second open while a camera is already open.
        if (!started.get() || camera != null) {
            return;
        }
        try {
            if (Camera.getNumberOfCameras() == 0) {
                fail(CaptureFailure2.NO_CAMERA, "No camera on this device");
                return;
            }
            if (cameraId < 0) {
                cameraId = findCamera(frontFacing);
            }
            camera = Camera.open(cameraId);
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (RuntimeException e) {
            camera = null;
            // Three attempts in all. The first failure makes the count 1 and the second makes it
            // 2, each retried after 500 ms. The third failure makes it 3 and reports the error.
            if (++retryCount < MAX_RETRIES) {
                Trace.w(TAG, "open camera failed, retry " + retryCount + ": " + e.getMessage());
                cameraHandler.postDelayed(() -> openOnCameraThread(width, height, fps), RETRY_DELAY_MS);
            } else {
                fail(CaptureFailure2.ERROR, "Could not open camera: " + e.getMessage());
            }
            return;
        }
        camera.setErrorCallback(new CameraErrorAdapter(this));
        try {
            configure(width, height, fps);
            // Texture output needs the helper. Without it, frames arrive as NV21 byte arrays.
            if (textureInput && surfaceTextureHelper != null) {
                camera.setPreviewTexture(surfaceTextureHelper.getSurfaceTexture());
                surfaceTextureHelper.startListening(new TextureFrameForwarder(this));
            } else {
                // NV21 takes 1.5 bytes per pixel, so 640x480 needs 460800 bytes. Three buffers let
                // the camera fill one while others are in flight, and each is returned in
                // handlePreviewFrame.
                int bufferSize = captureFormat.width * captureFormat.height * 3 / 2;
                for (int i = 0; i < 3; i++) {
                    camera.addCallbackBuffer(new byte[bufferSize]);
                }
                camera.setPreviewCallbackWithBuffer(new PreviewCallbackForwarder(this));
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // The camera is released before the failure is reported, so a later start can open it
            // again.
            releaseCamera();
            fail(CaptureFailure2.ERROR, "Could not start preview: " + e.getMessage());
            return;
        }
        focusController.setCamera(camera);
        // The listeners hear of the open only after the preview has started.
        if (captureListener != null) {
            fpsMonitor = new FpsMonitor(captureListener);
            captureListener.onCameraOpened(String.valueOf(cameraId));
        }
        if (observer != null) {
            observer.onCameraOpened();
        }
        capturerObserver.onCapturerStarted(true);
    }

    /**
     * Chooses the supported preview size and fps range closest to the request. When the device
     * lists none, it uses the requested values, with fps scaled to the camera API's thousandths,
     * so 30 becomes 30000..30000. Continuous-video focus is set only where it is supported.
     */
    private void configure(int width, int height, int fps) {
        Camera.Parameters parameters = camera.getParameters();
        List<Size> sizes = new ArrayList<>();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            sizes.add(new Size(size.width, size.height));
        }
        List<CameraConfig.FpsRange> ranges = new ArrayList<>();
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            ranges.add(new CameraConfig.FpsRange(range[0], range[1]));
        }
        Size size = sizes.isEmpty() ? new Size(width, height) : CameraSizeSelector.findClosestSize(sizes, width, height);
        CameraConfig.FpsRange range = ranges.isEmpty() ? new CameraConfig.FpsRange(fps * 1000, fps * 1000)
                : CameraSizeSelector.findClosestFpsRange(ranges, fps);
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPreviewFpsRange(range.minFps, range.maxFps);
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
        // captureFormat is recorded only after the parameters are applied, so frame handlers use
        // the preview's actual size.
        captureFormat = new CameraConfig("Camera1", size.width, size.height, range.minFps, range.maxFps);
        Trace.i(TAG, "capture format " + size + " fps " + range);
    }

    /**
     * Reports to both listeners, then tells the observer that the start did not succeed.
     */
    private void fail(CaptureFailure2 failure, String message) {
        Trace.e(TAG, message);
        if (captureListener != null) {
            captureListener.onCaptureError(message);
        }
        if (observer != null) {
            observer.onCaptureError(failure, message);
        }
        capturerObserver.onCapturerStarted(false);
    }

    private long frameTime() {
        return SystemClock.elapsedRealtime();
    }

    private void onFrame(VideoFrame frame) {
        if (fpsMonitor != null) {
            fpsMonitor.onFrame();
        }
        // Fps ranges are in thousandths, so a maxFps of 30000 is passed on as 30.
        capturerObserver.onFrameCaptured(frame, captureFormat.fpsRange.maxFps / 1000, frontFacing);
    }

    /**
     * Only reports the error to both listeners and leaves the camera open.
     */
    public static void onError(Camera1Capturer capturer, int error, Camera camera) {
        String message = error == Camera.CAMERA_ERROR_SERVER_DIED ? "Camera server died!" : "Camera error: " + error;
        Trace.e(TAG, message);
        if (capturer.captureListener != null) {
            capturer.captureListener.onCameraError(message);
        }
        if (capturer.observer != null) {
            capturer.observer.onCaptureError(CaptureFailure2.ERROR, message);
        }
    }

    public static void handlePreviewFrame(Camera1Capturer capturer, byte[] data, Camera camera) {
        // Drops frames from a camera other than the current one, such as frames that arrive after
        // a release or switch, and frames that arrive before configure has run.
        if (camera != capturer.camera || capturer.captureFormat == null) {
            return;
        }
        VideoFrame frame = new VideoFrame(JavaNV21Buffer.wrap(data, capturer.captureFormat.width, capturer.captureFormat.height),
                capturer.cameraInfo.orientation, capturer.frameTime());
        // The NV21 buffer holds its own copy, so the callback buffer goes straight back.
        camera.addCallbackBuffer(data);
        capturer.onFrame(frame);
        // Released after the observer returns, dropping this method's reference.
        frame.release();
    }

    public static void handleTextureFrame(Camera1Capturer capturer, int textureId, float[] transformMatrix, long timestamp) {
        final SurfaceTextureHelper helper = capturer.surfaceTextureHelper;
        // With no camera, the texture is handed straight back so the helper can deliver the next
        // frame. Otherwise the buffer's release callback returns it.
        if (capturer.camera == null || capturer.captureFormat == null) {
            helper.returnTextureFrame();
            return;
        }
        Matrix matrix = RenderCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix);
        TextureFrameBuffer buffer = new TextureFrameBuffer(capturer.captureFormat.width, capturer.captureFormat.height,
                VideoFrame.TextureBuffer.Type.OES, textureId, matrix, helper, helper::returnTextureFrame);
        VideoFrame frame = new VideoFrame(buffer, capturer.cameraInfo.orientation, capturer.frameTime());
        capturer.onFrame(frame);
        frame.release();
    }

    /**
     * Runs on the camera thread, so the release happens after any open already queued there.
     */
    public static void stopAndCountDown(Camera1Capturer capturer, CountDownLatch latch) {
        capturer.releaseCamera();
        latch.countDown();
    }

    /**
     * The listener and callbacks are detached before stopPreview and release, so no frame or error
     * callback reaches a released camera. With no camera open, only the fps monitor is stopped.
     */
    private void releaseCamera() {
        if (fpsMonitor != null) {
            fpsMonitor.stop();
            fpsMonitor = null;
        }
        if (camera != null) {
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.stopListening();
            }
            camera.setPreviewCallbackWithBuffer(null);
            camera.setErrorCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            focusController.setCamera(null);
            if (captureListener != null) {
                captureListener.onCameraClosed();
            }
        }
    }

    /**
     * Closes the camera and waits for it; when stopped for good (not to restart), the observer
     * hears of it.
     */
    void stopCapture(boolean finish) {
        pendingStart.set(false);
        CountDownLatch latch = new CountDownLatch(1);
        post(new StopAndCountDownRunnable(this, latch));
        try {
            // Blocks until the camera thread has released the camera. On interrupt, the flag is
            // restored and the method continues without waiting further.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // A non-final stop leaves started true, so changeCaptureFormat's requestStart is accepted.
        if (finish) {
            started.set(false);
            capturerObserver.onCapturerStopped();
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        stopCapture(true);
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        // Reopens the same camera id with the new size and fps.
        stopCapture(false);
        requestStart(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture(true);
        if (foregroundListener != null) {
            ForegroundMonitor.getInstance().removeListener(foregroundListener);
        }
        focusController.release();
        if (cameraThread != null) {
            // quitSafely lets tasks already queued, such as the posted release, finish first. A
            // helper's thread is left running.
            cameraThread.quitSafely();
            cameraThread = null;
        }
    }

    @Override
    public IVideoCapturer.Type getType() {
        return IVideoCapturer.Type.CAMERA1;
    }

    @Override
    public String getName() {
        return "Camera1";
    }

    @Override
    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    @Override
    public int switchCamera() {
        // Returns -1 at once when there is no second camera. Otherwise it returns 0 as soon as the
        // switch is posted.
        if (!hasMultipleCameras()) {
            if (configListener != null) {
                configListener.onCameraSwitchError("No camera to switch to.");
            }
            return -1;
        }
        post(() -> {
            releaseCamera();
            // Cycles through camera ids. With two cameras, 0 becomes 1 and 1 becomes 0. The facing
            // is then read from the new camera.
            cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            retryCount = 0;
            openOnCameraThread(captureWidth, captureHeight, captureFps);
            if (configListener != null) {
                configListener.onCameraSwitchDone(frontFacing);
            }
        });
        return 0;
    }

    @Override
    public int getMaxZoom() {
        // Reads the camera from the caller's thread. Returns 0 when there is no camera or zoom is
        // not supported.
        Camera c = camera;
        return c != null && c.getParameters().isZoomSupported() ? c.getParameters().getMaxZoom() : 0;
    }

    @Override
    public int getCurrentZoom() {
        // The last value applied by setZoom, after clamping.
        return zoom;
    }

    @Override
    public void setZoom(int index) {
        post(() -> {
            if (camera != null && camera.getParameters().isZoomSupported()) {
                Camera.Parameters parameters = camera.getParameters();
                // Clamped to the supported range. With a maximum of 30, 45 becomes 30 and -5
                // becomes 0.
                zoom = Math.max(0, Math.min(index, parameters.getMaxZoom()));
                parameters.setZoom(zoom);
                camera.setParameters(parameters);
            }
        });
    }

    /**
     * Turns the torch on or off; 0 when set, -1 without a camera or torch.
     */
    @Override
    public int setFlash(boolean on) {
        Camera c = camera;
        if (c == null) {
            return -1;
        }
        Camera.Parameters parameters = c.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return -1;
        }
        parameters.setFlashMode(mode);
        c.setParameters(parameters);
        return 0;
    }

    @Override
    public void setFocusAreas(float x, float y) {
        post(() -> focusController.setFocusArea(x, y, 100, false));
    }

    @Override
    public void setMeteringAreas(float x, float y) {
        post(() -> focusController.setFocusArea(x, y, 100, true));
    }

    @Override
    public Object getCurrentConfig() {
        // Null until a camera has been configured.
        return captureFormat;
    }

    private static int findCamera(boolean front) {
        // Returns the first camera with the wanted facing, or camera 0 when none has it.
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }
}
