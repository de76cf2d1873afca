/*
 * Captures camera frames through the Android camera2 API and passes each one to the capturer
 * observer, either as an I420 buffer copied from an ImageReader or as an OES texture from a
 * SurfaceTextureHelper. initialize picks a camera and a handler thread. startCapture fits a size
 * and frame-rate range to the camera and opens it, and the device and session callbacks then build
 * the request, create the session and start the repeating request. Device and session callbacks
 * run on the capture handler and check that thread, while the public setters only post work there
 * while started is set. The switching flag, guarded by switchLock, makes both frame paths drop
 * frames until a switch has restarted capture. restartPending lets the foreground listener reopen
 * the camera after a disconnect or a policy error.
 */
package com.netease.nrtc.video.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.AndroidException;
import android.util.Range;
import android.view.Surface;

import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.monitor.ForegroundMonitor;
import com.netease.nrtc.profile.ProfileManager;
import com.netease.nrtc.sdk.common.YuvHelper;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.video.YuvDump;
import com.netease.nrtc.video.capture.VideoCapturerBase;
import com.netease.nrtc.video.channel.VideoSenderManager;
import com.netease.nrtc.video.frame.JavaI420Buffer;
import com.netease.nrtc.video.frame.TextureFrameBuffer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.nrtc.video.render.RenderCommon;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class Camera2Capturer extends VideoCapturerBase implements VideoCapturerBase.CallbackAware {
    /**
     * Set by startCapture's getAndSet and cleared only in releaseCaptureThread.
     * postToCaptureThread refuses to post while it is false, so posted setters do nothing after
     * stopCapture.
     */
    final AtomicBoolean started;
    /**
     * True from onOpened until onClosed or onDisconnected. changeCaptureFormat schedules a restart
     * only while it is set; otherwise the new format waits for the next open.
     */
    private final AtomicBoolean cameraOpened;
    /**
     * Updated by CapturerMonitorListener. Error reports to observer are suppressed while it is
     * false, and it starts true, so errors before the first foreground change are reported.
     */
    final AtomicBoolean inForeground;
    /**
     * Set after a disconnect or a policy error and consumed by CapturerMonitorListener, which
     * restarts capture when the app returns to the foreground and started is set.
     */
    final AtomicBoolean restartPending;
    private final Object switchLock;
    /**
     * Volatile, but written and tested under switchLock. While it is true, both the ImageReader
     * and the texture path drop frames. It stays true from switchCamera's check until
     * finishRestart or a failure path clears it.
     */
    private volatile boolean switching;
    private FileChannel rawDumpChannel;
    private YuvDump yuvDump;
    /**
     * Divisor applied to the stored fps range before it becomes the AE target range. It stays 1000
     * until configureFormat reads it from the camera's ranges.
     */
    private int fpsScale;
    private boolean frontFacing;
    private boolean initialized;
    private boolean firstFrameReported;
    private ArrayList<String> cameraIds;
    private String cameraId;
    private int sensorOrientation;
    /**
     * Last values passed to configureFormat, stored before support is checked, so
     * changeCaptureFormat treats a repeated request as a no-op even if the earlier attempt found
     * no formats. They are zero until the first call.
     */
    private int requestedWidth;
    private int requestedHeight;
    private int requestedFps;
    /**
     * Size and fps range actually chosen from what the camera supports. When it is still null at
     * session creation, a 640x480 default is substituted.
     */
    private CameraConfig captureFormat;
    private CameraManager cameraManager;
    private CameraCharacteristics cameraCharacteristics;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder requestBuilder;
    private HandlerThread captureThread;
    /**
     * Either the SurfaceTextureHelper's handler or one on captureThread, as ownsCaptureThread
     * records. Only an owned thread is quit and joined on release.
     */
    private Handler captureHandler;
    private boolean ownsCaptureThread;
    private ImageReader imageReader;
    private Surface previewSurface;
    private FocusAreaCalculator focusCalculator;
    private FpsMonitor frameMonitor;
    private Rect activeArraySize;
    /**
     * Zoom levels in percent, with index 0 meaning no zoom. It is null when the camera reports a
     * maximum digital zoom below 1, and it is rebuilt each time a session is configured.
     */
    private ArrayList<Float> zoomRatios;
    /**
     * Highest valid index into zoomRatios, returned by getMaxZoom. It is 99 once zoomRatios is
     * built and 0 before.
     */
    private int maxZoomIndex;
    /**
     * Updated only after the crop request was accepted, so a failed zoom keeps the previous index.
     */
    private int currentZoom;
    /**
     * observer receives capture errors and the camera-open event; capturerObserver receives frames
     * and the started and stopped notices.
     */
    private CaptureEventListener2 observer;
    private IVideoCapturer.VideoCapturerObserver capturerObserver;
    /**
     * deviceStateCallback, sessionStateCallback, captureCallback and imageListener are all
     * registered with captureHandler.
     */
    private final CameraDevice.StateCallback deviceStateCallback;
    private final CameraCaptureSession.StateCallback sessionStateCallback;
    private final CameraCaptureSession.CaptureCallback captureCallback;
    private final ImageReader.OnImageAvailableListener imageListener;
    private ForegroundMonitor.ForegroundListener monitorListener;

    /**
     * textureInput later decides whether createCaptureSession streams into the SurfaceTexture or
     * into an ImageReader.
     */
    public Camera2Capturer(boolean preferFront, boolean textureInput) {
        super(preferFront, textureInput);
        this.requestedWidth = 0;
        this.requestedHeight = 0;
        this.requestedFps = 0;
        this.started = new AtomicBoolean();
        this.cameraOpened = new AtomicBoolean();
        this.ownsCaptureThread = false;
        this.inForeground = new AtomicBoolean(true);
        this.restartPending = new AtomicBoolean();
        this.switchLock = new Object();
        this.switching = false;
        this.rawDumpChannel = null;
        this.yuvDump = null;
        this.fpsScale = 1000;
        this.frontFacing = true;
        this.initialized = false;
        this.firstFrameReported = false;
        this.focusCalculator = null;
        this.deviceStateCallback = new CameraDevice.StateCallback() {
            // The device is stored and the session requested before cameraOpened is set and the
            // listeners are told. The session itself is configured later, in sessionStateCallback.
            public void onOpened(CameraDevice camera) {
                Camera2Capturer.this.checkCaptureThread();
                Trace.i("Camera2Capturer", "Camera2 onOpened");
                if (camera != null) {
                    Camera2Capturer.this.cameraDevice = camera;
                    Camera2Capturer.this.createCaptureSession();
                    Camera2Capturer.this.cameraOpened.set(true);
                    if (null != observer) {
                        observer.onCameraOpened();
                    }

                    if (null != captureListener) {
                        captureListener.onCameraOpened(cameraId);
                    }
                }
            }

            // Closes the lost device and marks a restart as pending. The reopen happens in
            // CapturerMonitorListener on the next return to the foreground.
            public void onDisconnected(CameraDevice camera) {
                Camera2Capturer.this.checkCaptureThread();
                Trace.i("Camera2Capturer", "Camera2 onDisconnected");
                if (null != captureListener) {
                    captureListener.onCameraClosed();
                }

                if (camera != null) {
                    camera.close();
                    Camera2Capturer.this.cameraDevice = null;
                }

                Camera2Capturer.this.cameraOpened.set(false);
                Camera2Capturer.this.restartPending.set(true);
            }

            // The device is closed on any error, but the observer hears of it only while in the
            // foreground. describeError runs for the log first, so its policy case sets
            // restartPending even when the report is skipped.
            public void onError(CameraDevice camera, int error) {
                Camera2Capturer.this.checkCaptureThread();
                Trace.e("Camera2Capturer", this.describeError(error));
                if (camera != null) {
                    camera.close();
                    Camera2Capturer.this.cameraDevice = null;
                    if (null != observer && Camera2Capturer.this.inForeground.get()) {
                        observer.onCaptureError(CaptureFailure2.ERROR, this.describeError(error));
                    }
                }

            }

            // Only clears the opened flag and notifies. cameraDevice is nulled by the paths that
            // call close.
            @Override
            public void onClosed(CameraDevice camera) {
                Camera2Capturer.this.checkCaptureThread();
                Trace.i("Camera2Capturer", "Camera2 onClosed");
                Camera2Capturer.this.cameraOpened.set(false);
                if (null != captureListener) {
                    captureListener.onCameraClosed();
                }

                super.onClosed(camera);
            }

            // Maps the codes passed to onError to log text; any code outside 1 to 5 is reported
            // with its number.
            private String describeError(int error) {
                switch(error) {
                    case 1:
                        return "Camera device is in use already.";
                    case 2:
                        return "Camera device could not be opened because there are too many other open camera devices.";
                    case 3:
                        // disabled by policy: try again once the app returns to the foreground
                        Camera2Capturer.this.restartPending.set(true);
                        return "Camera device could not be opened due to a device policy.";
                    case 4:
                        return "Camera device has encountered a fatal error.";
                    case 5:
                        return "Camera service has encountered a fatal error.";
                    default:
                        return "Unknown camera error: " + error;
                }
            }
        };
        this.sessionStateCallback = new CameraCaptureSession.StateCallback() {
            // Control mode, stabilization and zoom steps go on the builder before the first
            // repeating request, and capturer-started is signalled only if that request is
            // accepted. On failure the observer gets an error and no started notice is sent.
            public void onConfigured(CameraCaptureSession session) {
                Camera2Capturer.this.checkCaptureThread();
                Camera2Capturer.this.captureSession = session;

                try {
                    Camera2Capturer.this.configureControlMode();
                    Camera2Capturer.this.applyRepeatingRequest();
                    Camera2Capturer.this.notifyCapturerStarted(true);
                } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
                    e.printStackTrace();
                    if (null != observer && Camera2Capturer.this.inForeground.get()) {
                        observer.onCaptureError(CaptureFailure2.ERROR, "CaptureSession Failed");
                    }
                }

            }

            // Nothing is retried here; the observer is told only while in the foreground.
            public void onConfigureFailed(CameraCaptureSession session) {
                Camera2Capturer.this.checkCaptureThread();
                Trace.e("Camera2Capturer", "onConfigureFailed");
                if (null != observer && Camera2Capturer.this.inForeground.get()) {
                    observer.onCaptureError(CaptureFailure2.ERROR, "onConfigureFailed ");
                }

            }
        };
        this.captureCallback = new CameraCaptureSession.CaptureCallback() {
            // Reasons 0 and 1 get a specific message on captureListener. Every failure, whatever
            // its reason, also reaches the observer while in the foreground.
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                Camera2Capturer.this.checkCaptureThread();
                Trace.e("Camera2Capturer", "onCaptureFailed failure :" + failure.getReason());
                switch(failure.getReason()) {
                    case 0:
                        if (null != captureListener) {
                            captureListener.onCaptureError("CameraCaptureSession.CaptureCallback CaptureFailed: REASON_ERROR");
                        }
                        break;
                    case 1:
                        if (null != captureListener) {
                            captureListener.onCaptureError("CameraCaptureSession.CaptureCallback CaptureFailed: REASON_FLUSHED");
                        }
                }

                if (null != observer && Camera2Capturer.this.inForeground.get()) {
                    observer.onCaptureError(CaptureFailure2.ERROR, "CameraCaptureSession.CaptureCallback");
                }

            }
        };
        this.imageListener = new ImageReader.OnImageAvailableListener() {
            public void onImageAvailable(ImageReader reader) {
                Image image;
                try {
                    // acquireLatestImage returns the newest image and drops older ones, so with a
                    // reader of two images a slow consumer skips frames rather than stalling. An
                    // IllegalStateException just drops this callback.
                    image = reader.acquireLatestImage();
                } catch (IllegalStateException e) {
                    Trace.i("Camera2Capturer", " acquireLatestImage " + e);
                    return;
                }

                if (image == null) {
                    Trace.e("Camera2Capturer", "failed to acquire Image from ImageReader");
                } else {
                    // Frames that arrive during a switch are closed unconverted, so the old
                    // camera's output does not reach the observer mid-switch.
                    synchronized(switchLock) {
                        if (Camera2Capturer.this.switching) {
                            Trace.w("Camera2Capturer", "ByterBuffer: camera is switching ");
                            image.close();
                            return;
                        }
                    }

                    // firstFrameReported is reset in startCaptureInternal, so the first-frame
                    // event fires once per camera open, including after a restart or switch.
                    if (captureListener != null && !firstFrameReported) {
                        captureListener.onFirstFrameCaptured();
                        firstFrameReported = true;
                    }

                    int width = image.getWidth();
                    int height = image.getHeight();
                    image.getTimestamp();
                    Image.Plane[] planes = image.getPlanes();
                    // Only three-plane images are converted; anything else is closed and skipped.
                    if (planes != null && planes.length == 3) {
                        int strideY = image.getPlanes()[0].getRowStride();
                        int strideU = image.getPlanes()[1].getRowStride();
                        int strideV = image.getPlanes()[2].getRowStride();
                        int uvPixelStrideU = image.getPlanes()[1].getPixelStride();
                        int uvPixelStrideV = image.getPlanes()[2].getPixelStride();
                        // The converter takes a single chroma pixel stride, so a U/V mismatch
                        // cannot be expressed and the frame is dropped.
                        if (uvPixelStrideU != uvPixelStrideV) {
                            Trace.e("Camera2Capturer", "two chrominance (UV) has different pixel stride U: " + uvPixelStrideU + " V:" + uvPixelStrideV);
                            image.close();
                            return;
                        }

                        // A new I420 buffer of the image's size receives a copy of the planes, so
                        // the delivered frame no longer depends on the image.
                        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
                        YuvHelper.Android420ToI420(image.getPlanes()[0].getBuffer(), strideY,
                                image.getPlanes()[1].getBuffer(), strideU,
                                image.getPlanes()[2].getBuffer(), strideV,
                                uvPixelStrideU,
                                buffer.getDataY(), buffer.getDataU(), buffer.getDataV(),
                                width, height);
                        // The frame carries sensorOrientation as its rotation and an
                        // elapsedRealtime timestamp in milliseconds, not the image's own
                        // timestamp.
                        VideoFrame videoFrame = new VideoFrame(buffer, Camera2Capturer.this.sensorOrientation, SystemClock.elapsedRealtime());
                        Camera2Capturer.this.reportCaptureDuration(videoFrame.getTimestampMs());
                        if (EngineConfig2.debugDump) {
                            Camera2Capturer.this.dumpFrame(image, videoFrame);
                        }

                        if (frameMonitor != null) {
                            frameMonitor.onFrame();
                        }

                        // The third argument tells the observer which way the current camera
                        // faces.
                        if (capturerObserver != null) {
                            capturerObserver.onFrameCaptured(videoFrame, captureFormat.fpsRange.maxFps / 1000, Camera2Capturer.this.frontFacing);
                        }

                        // The image is closed before the frame is released, which frees the reader
                        // slot as soon as the observer returns.
                        image.close();
                        videoFrame.release();
                    } else {
                        image.close();
                    }
                }

            }
        };
        this.monitorListener = new CapturerMonitorListener(this);
    }

    /**
     * Called only at the end of stopCapture's posted path, after the capture thread has been
     * released.
     */
    private void stopFrameMonitorAndNotify() {
        if (frameMonitor != null) {
            frameMonitor.stop();
            frameMonitor = null;
        }

        if (null != this.capturerObserver) {
            this.capturerObserver.onCapturerStopped();
        }

    }

    /**
     * Runs on the capture thread. The index must lie between 0 and maxZoomIndex, and nothing
     * happens while no session exists.
     */
    void applyZoomIndex(int index) {
        if (this.captureSession != null) {
            // Worked example: with a 4000x3000 active array and a ratio of 200 percent, cropW is
            // 4000/4 = 1000 and cropH is 750, giving the rectangle 1000,750 to 3000,2250, a
            // 2000x1500 window.
            float zoomRatio = zoomRatios.get(index).floatValue() / 100.0F;
            // crop region centered in the active sensor array
            int cropW = (int)((double)this.activeArraySize.width() / (2.0D * (double)zoomRatio));
            int cropH = (int)((double)this.activeArraySize.height() / (2.0D * (double)zoomRatio));
            int left = this.activeArraySize.width() / 2 - cropW;
            int top = this.activeArraySize.height() / 2 - cropH;
            int right = this.activeArraySize.width() / 2 + cropW;
            int buttom = this.activeArraySize.height() / 2 + cropH;
            Rect cropArea = new Rect(left, top, right, buttom);
            this.requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropArea);

            try {
                // The crop stays on requestBuilder even if this request fails, so the next
                // successful request applies it without currentZoom changing.
                this.applyRepeatingRequest();
                this.currentZoom = index;
            } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
                Trace.e("Camera2Capturer", "setZoom failed: " + e.getMessage());
            }
        }

    }

    /**
     * Texture-path counterpart of onImageAvailable, called by SurfaceTextureHelper on its texture
     * thread with an OES texture id and its transform.
     */
    private void onTextureFrame(int oesTextureId, float[] transformMatrix, long timestampNs) {
        this.surfaceTextureHelper.checkIsOnTextureThread();
        // During a switch, the texture is handed straight back to the helper and no frame is
        // built.
        synchronized(this.switchLock) {
            if (this.switching) {
                this.surfaceTextureHelper.returnTextureFrame();
                Trace.w("Camera2Capturer", "Texture : camera is switching ");
                return;
            }
        }

        if (captureListener != null && !firstFrameReported) {
            captureListener.onFirstFrameCaptured();
            firstFrameReported = true;
        }

        Matrix androidMatrix = RenderCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix);
        // Wraps the texture at the negotiated capture size; its release callback returns the
        // texture frame to the helper.
        TextureFrameBuffer capturedBuffer = new TextureFrameBuffer(captureFormat.width, captureFormat.height, VideoFrame.TextureBuffer.Type.OES, oesTextureId,
                androidMatrix, this.surfaceTextureHelper, new Runnable() {
            @Override
            public void run() {
                Camera2Capturer.this.surfaceTextureHelper.returnTextureFrame();
            }
        });
        VideoFrame.TextureBuffer buffer;
        // Front cameras get one mirroring flag: the first when the sensor is mounted at 270
        // degrees, the second otherwise. Back cameras get neither, and every case rotates by -90.
        if (this.frontFacing) {
            if (sensorOrientation % 360 == 270) {
                buffer = TextureFrameBuffer.transformBuffer(capturedBuffer, true, false, -90);
            } else {
                buffer = TextureFrameBuffer.transformBuffer(capturedBuffer, false, true, -90);
            }
        } else {
            buffer = TextureFrameBuffer.transformBuffer(capturedBuffer, false, false, -90);
        }

        // As in the buffer path, the frame carries sensorOrientation and an elapsedRealtime
        // timestamp in milliseconds.
        VideoFrame transformedVideoFrame = new VideoFrame(buffer, this.sensorOrientation, SystemClock.elapsedRealtime());
        this.reportCaptureDuration(transformedVideoFrame.getTimestampMs());
        if (this.frameMonitor != null) {
            this.frameMonitor.onFrame();
        }

        if (this.capturerObserver != null) {
            // maxFps is stored in thousandths whatever fpsScale is, so 30000 reports 30.
            this.capturerObserver.onFrameCaptured(transformedVideoFrame, this.captureFormat.fpsRange.maxFps / 1000, this.frontFacing);
        }

        // Both the wrapped and the transformed buffer are released once the observer has returned.
        capturedBuffer.release();
        transformedVideoFrame.release();
    }

    /**
     * Logs capture timing with ProfileManager and opens a send-summary span, keyed by the frame
     * time, for both the High and Base video types.
     */
    private void reportCaptureDuration(long now) {
        ProfileManager.getInstance().duration("duration", "capture_duration", "", 0);
        ProfileManager.getInstance().beginWithId("summary", "sdk_send", String.valueOf(VideoSenderManager.VideoProfileType.High.videoType()), String.valueOf(now), 0);
        ProfileManager.getInstance().beginWithId("summary", "sdk_send", String.valueOf(VideoSenderManager.VideoProfileType.Base.videoType()), String.valueOf(now), 0);
    }

    /**
     * Values set on requestBuilder stay in it, so every later repeating request built from it
     * carries the AF regions again. The AF trigger is sent once, in a single capture.
     */
    void setFocusRegion(Rect focus) {
        MeteringRectangle focusArea = new MeteringRectangle(focus, 0);
        this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 1);
        this.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusArea});
        this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 1);
        CaptureRequest triggerRequest = this.requestBuilder.build();
        this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0);

        try {
            // The repeating request is refreshed first so the new regions stream continuously;
            // then the one-off trigger capture goes on the same session and callback.
            this.applyRepeatingRequest();
            this.captureSession.capture(triggerRequest, this.captureCallback, this.captureHandler);
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the AE regions on the builder with the weighted rectangle from setMeteringAreas;
     * like the focus regions, they persist in every later request.
     */
    private void setExposureRegion(MeteringRectangle region) {
        this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 1);
        this.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{region});

        try {
            this.applyRepeatingRequest();
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Debug-only. On first use it opens rawCaptured.yuv in the app's external files directory,
     * then appends the three raw planes of each image. If the file cannot be opened, the channel
     * stays null and the next frame tries again.
     */
    private void dumpFrame(Image image, VideoFrame videoFrame) {
        if (image != null) {
            if (this.rawDumpChannel == null) {
                try {
                    this.rawDumpChannel = (new FileOutputStream(new File(this.context.getExternalFilesDir((String)null), "rawCaptured.yuv"))).getChannel();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if (this.rawDumpChannel != null) {
                try {
                    this.rawDumpChannel.write(image.getPlanes()[0].getBuffer());
                    this.rawDumpChannel.write(image.getPlanes()[1].getBuffer());
                    this.rawDumpChannel.write(image.getPlanes()[2].getBuffer());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            image.close();
        }

        if (videoFrame != null && this.yuvDump != null) {
            this.yuvDump.onFrame(videoFrame);
        }

    }

    /**
     * Posted by stopCapture; the countdown after teardown releases the caller waiting on the
     * latch.
     */
    private void stopAndCountDown(CountDownLatch latch) {
        this.stopCaptureSession();
        latch.countDown();
    }

    /**
     * Stops any previous FpsMonitor before creating a new one, so at most one runs; without a
     * captureListener none is created.
     */
    private void notifyCapturerStarted(boolean success) {
        if (this.frameMonitor != null) {
            this.frameMonitor.stop();
        }

        if (null != this.captureListener) {
            this.frameMonitor = new FpsMonitor(this.captureListener);
        }

        if (this.capturerObserver != null) {
            this.capturerObserver.onCapturerStarted(success);
        }

    }

    /**
     * Returns false and keeps the old captureFormat when the camera lists no fps ranges or no
     * sizes. fpsScale is recomputed from the current camera's ranges on every call.
     */
    private boolean configureFormat(int width, int height, int fps) {
        this.requestedWidth = width;
        this.requestedHeight = height;
        this.requestedFps = fps;
        Range<Integer>[] ranges = (Range[])this.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        this.fpsScale = Camera2Helper.getFrameRateScale(ranges);
        List<CameraConfig.FpsRange> supportedFramerates = Camera2Helper.getFpsRanges(ranges, this.fpsScale);
        Trace.i("Camera2Capturer", "supported framerateRanges: " + supportedFramerates);
        List<Size> sizes = Camera2Helper.getSupportedSizes(this.cameraCharacteristics);
        Trace.i("Camera2Capturer", "supported preview sizes: " + sizes);
        if (!supportedFramerates.isEmpty() && !sizes.isEmpty()) {
            // The closest fps range and the closest size are picked independently, so the
            // requested size may not be matched exactly.
            CameraConfig.FpsRange fpsRange = CameraSizeSelector.findClosestFpsRange(supportedFramerates, this.requestedFps);
            Size newSize = CameraSizeSelector.findClosestSize(sizes, width, height);
            this.captureFormat = new CameraConfig("Camera2", newSize.getWidth(), newSize.getHeight(), fpsRange);
            Trace.i("Camera2Capturer", "set captureFormat to width: " + this.captureFormat.width + " height: " + this.captureFormat.height + " fps: " + this.captureFormat.fpsRange.toString());
            return true;
        } else {
            Trace.e("Camera2Capturer", "No supported capture formats.");
            return false;
        }
    }

    /**
     * openCamera is asynchronous, and the work continues in deviceStateCallback on captureHandler.
     * A failure to issue the request goes to captureListener, not to observer.
     */
    private void startCaptureInternal() {
        try {
            this.firstFrameReported = false;
            Trace.i("Camera2Capturer", "startCaptureInternal isFrontCamera: " + this.frontFacing + " CameraOrientation: " + this.sensorOrientation + " CameraId:" + this.cameraId);
            this.cameraManager.openCamera(this.cameraId, this.deviceStateCallback, this.captureHandler);
        } catch (SecurityException | CameraAccessException e) {
            e.printStackTrace();
            if (null != this.captureListener) {
                this.captureListener.onCaptureError("Camera2 openCamera failed");
            }
        }

    }

    /**
     * The mode is written to the builder and takes effect with the repeating request issued below.
     * If writing fails, no request is sent.
     */
    private void setFlashMode(boolean on) {
        if (on) {
            try {
                this.requestBuilder.set(CaptureRequest.FLASH_MODE, 2);
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
                return;
            }
        } else {
            try {
                this.requestBuilder.set(CaptureRequest.FLASH_MODE, 0);
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            this.applyRepeatingRequest();
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run on the capture thread. It tears the whole pipeline down and reopens cameraId,
     * picking up any new captureFormat or any camera chosen by switchToNextCamera.
     */
    final void restartCapture() {
        Trace.i("Camera2Capturer", "restartCaptureInternal ");
        this.checkCaptureThread();
        this.stopCaptureSession();
        this.startCaptureInternal();
        Trace.i("Camera2Capturer", "restartCaptureInternal end");
    }

    /**
     * Tears down in dependency order: stop streaming, close the session, close the device, then
     * free the reader, its surface and the texture listener. Each step tolerates a null field, so
     * repeated or partial calls are tolerated.
     */
    private void stopCaptureSession() {
        Trace.i("Camera2Capturer", "stopCaptureInternal ");
        this.checkCaptureThread();

        try {
            if (this.captureSession != null) {
                this.captureSession.stopRepeating();
            }
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }

        if (this.captureSession != null) {
            this.captureSession.close();
            this.captureSession = null;
        }

        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }

        // The listener is removed before closing, so no further image callbacks reach this reader.
        if (this.imageReader != null) {
            this.imageReader.setOnImageAvailableListener((ImageReader.OnImageAvailableListener) null, (Handler) null);
            this.imageReader.close();
            this.imageReader = null;
        }

        if (this.previewSurface != null) {
            this.previewSurface.release();
            this.previewSurface = null;
        }

        // Returns any outstanding texture frame, then stops the helper listening.
        if (this.surfaceTextureHelper != null) {
            this.surfaceTextureHelper.returnTextureFrame();
            this.surfaceTextureHelper.stopListening();
        }

        // Dropping the calculator makes the next focus or metering call build one from the current
        // camera's characteristics.
        if (this.focusCalculator != null) {
            this.focusCalculator = null;
        }

        Trace.i("Camera2Capturer", "stopCaptureInternal end");
    }

    /**
     * Runs on the caller's thread. It moves cyclically to the next id in cameraIds and refreshes
     * characteristics, orientation, active array and facing. Worked example: with two ids and the
     * current one at index 1, (1+1)%2 gives 0, the first id. An id missing from the list gives
     * index -1, which also wraps to 0.
     */
    private boolean switchToNextCamera() {
        if (this.cameraIds == null) {
            Trace.e("Camera2Capturer", "Camera DevicesIds is NULL ");
            return false;
        } else {
            try {
                if (this.cameraIds != null && this.cameraIds.size() < 2) {
                    Trace.e("Camera2Capturer", "can not switch Camera, CameraDevices Num:" + this.cameraIds.size());
                    if (this.configListener != null) {
                        this.configListener.onCameraSwitchError("No camera to switch to.");
                    }

                    return false;
                }

                int index = this.cameraIds.indexOf(this.cameraId);
                this.cameraId = this.cameraIds.get((index + 1) % this.cameraIds.size());
                this.cameraCharacteristics = this.cameraManager.getCameraCharacteristics(this.cameraId);
                Trace.i("Camera2Capturer", "switch to Camera ID:" + this.cameraId + " mCameraDeviceIds size: " + this.cameraIds.size());
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return false;
            }

            this.sensorOrientation = this.cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            this.activeArraySize = this.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (this.cameraCharacteristics.get(CameraCharacteristics.LENS_FACING).equals(CameraMetadata.LENS_FACING_FRONT)) {
                this.frontFacing = true;
            } else {
                this.frontFacing = false;
            }

            return true;
        }
    }

    /**
     * Sets the control mode, then stabilization, then rebuilds the zoom table from the current
     * camera.
     */
    private void configureControlMode() {
        this.requestBuilder.set(CaptureRequest.CONTROL_MODE, 1);
        this.configureStabilization();
        this.configureZoomSteps();
    }

    // prefers optical stabilization, falls back to video stabilization
    private void configureStabilization() {
        // Whichever stabilization is chosen, the other kind is switched off on the builder; if
        // neither is offered, the builder is left unchanged.
        int[] stabilization = this.cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        if (stabilization != null) {
            for (int result : stabilization) {
                if (result == 1) {
                    this.requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, 1);
                    this.requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 0);
                    Trace.i("Camera2Capturer", "Using optical stabilization.");
                    return;
                }
            }
        }

        stabilization = this.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        for (int mode : stabilization) {
            if (mode == 1) {
                this.requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 1);
                this.requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, 0);
                Trace.i("Camera2Capturer", "Using video stabilization.");
                return;
            }
        }

        Trace.w("Camera2Capturer", "Stabilization not available.");
    }

    // builds 100 zoom steps, in percent, from no zoom up to the maximum digital zoom
    private void configureZoomSteps() {
        // Worked example: a maximum digital zoom of 4.0 gives maxZoom 400 and interval 3. The
        // loop's 98 steps then read 103, 106 … 394 after the initial 100, and the table ends at
        // 400, indexes 0 to 99.
        float maxDigitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxDigitalZoom < 1.0F) {
            zoomRatios = null;
        } else {
            float maxZoom = maxDigitalZoom * 100.0F;
            float interval = (maxZoom - 100.0F) / 100.0F;
            this.zoomRatios = new ArrayList<>();
            this.zoomRatios.add(100.0F);
            for (int i = 1; i < 99; ++i) {
                this.zoomRatios.add(100.0F + (float)i * interval);
            }

            this.zoomRatios.add(maxZoom);
            maxZoomIndex = zoomRatios.size() - 1;
        }
    }

    /**
     * Built from requestBuilder each time, so every setting written so far goes into the new
     * repeating request. It requires captureSession to be set.
     */
    private void applyRepeatingRequest() throws CameraAccessException, IllegalStateException, IllegalArgumentException {
        this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.captureCallback, this.captureHandler);
    }

    /**
     * With a helper handler, the camera shares the texture thread; otherwise a private thread is
     * started and owned here. This must run before any checked call, because checkCaptureThread
     * reads captureHandler.
     */
    private void prepareCaptureThread() {
        if (this.surfaceTextureHelper == null || this.surfaceTextureHelper.getHandler() == null) {
            Trace.e("Camera2Capturer", "failed to get handler from SurfaceTextureHelper");
            this.captureThread = new HandlerThread("Camera2Background");
            this.captureThread.start();
            this.captureHandler = new Handler(this.captureThread.getLooper());
            this.ownsCaptureThread = true;
        } else {
            this.captureHandler = this.surfaceTextureHelper.getHandler();
            this.ownsCaptureThread = false;
        }

    }

    /**
     * Clears started first, so postToCaptureThread refuses new work from here on. An owned thread
     * quits after its queued messages and is joined, while a shared handler is left running.
     */
    private void releaseCaptureThread() {
        this.started.set(false);
        if (this.ownsCaptureThread && this.captureThread != null) {
            this.captureThread.quitSafely();

            try {
                this.captureThread.join();
                this.captureThread = null;
                this.captureHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Trace.i("Camera2Capturer", "remove all callbacks and messages from camera thread");
            this.captureHandler.removeCallbacksAndMessages(this);
        }

    }

    /**
     * Picks the output surface by input mode, targets it, sets the AE fps range and asks for a
     * session on that one surface; the result arrives in sessionStateCallback. Worked example: a
     * stored range of 15000 to 30000 with fpsScale 1000 becomes an AE target of [15, 30].
     */
    private void createCaptureSession() {
        try {
            this.requestBuilder = this.cameraDevice.createCaptureRequest(3);
            if (!this.textureInput) {
                this.createImageReader();
                this.previewSurface = this.imageReader.getSurface();
            } else {
                try {
                    this.startTextureListening();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed texture start is only logged; the surface is still built from the
                // helper's SurfaceTexture.
                this.previewSurface = new Surface(this.surfaceTextureHelper.getSurfaceTexture());
            }

            this.requestBuilder.addTarget(this.previewSurface);
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range(this.captureFormat.fpsRange.minFps / this.fpsScale, this.captureFormat.fpsRange.maxFps / this.fpsScale));
            this.cameraDevice.createCaptureSession(Arrays.asList(this.previewSurface), this.sessionStateCallback, this.captureHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the helper's texture size to captureFormat, the same size onTextureFrame uses when
     * wrapping each texture.
     */
    private void startTextureListening() {
        if (this.surfaceTextureHelper == null) {
            Trace.e("Camera2Capturer", "SurfaceTextureHelper is null");
        } else {
            if (this.captureFormat == null) {
                Trace.e("Camera2Capturer", "capture config not set, will use default capture config for SurfaceTexture");
                this.captureFormat = new CameraConfig("Camera2", 640, 480, 0, 30);
            }

            this.surfaceTextureHelper.setTextureSize(this.captureFormat.width, this.captureFormat.height);
            this.surfaceTextureHelper.startListening(this::onTextureFrame);
        }
    }

    /**
     * Must run on the capture thread. The reader matches captureFormat and holds at most two
     * images, which onImageAvailable closes after each frame.
     */
    private void createImageReader() {
        this.checkCaptureThread();
        if (this.captureFormat == null) {
            Trace.e("Camera2Capturer", "capture config not set, will use default capture config for ImageReader");
            this.captureFormat = new CameraConfig("Camera2", 640, 480, 0, 30);
        }

        this.imageReader = ImageReader.newInstance(this.captureFormat.width, this.captureFormat.height, 35, 2);
        if (this.imageReader == null) {
            Trace.e("Camera2Capturer", "create ImageReader Failed");
        } else {
            this.imageReader.setOnImageAvailableListener(this.imageListener, this.captureHandler);
        }
    }

    /**
     * Device and session callbacks and teardown call this guard; running them on any other thread
     * throws IllegalStateException.
     */
    private void checkCaptureThread() {
        if (Thread.currentThread() != this.captureHandler.getLooper().getThread()) {
            throw new IllegalStateException("Wrong thread");
        }
    }

    /**
     * Runs on initialize's thread and walks the camera ids until one's facing matches
     * frontPreferred, recording it in cameraId and frontFacing. When none matches, the walk ends
     * on the last id. It throws when no ids are listed, and returns early without orientation or
     * array size if characteristics cannot be read.
     */
    private void selectCamera() {
        this.cameraIds = Camera2Helper.listCameraIds(this.cameraManager);
        if (this.cameraIds == null || this.cameraIds.size() <= 0) {
            throw new RuntimeException("No cameras available!");
        } else {
            Iterator iterator = this.cameraIds.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    String id = (String)iterator.next();
                    this.cameraId = id;

                    try {
                        this.cameraCharacteristics = this.cameraManager.getCameraCharacteristics(id);
                    } catch (CameraAccessException | IllegalArgumentException e) {
                        Trace.e("Camera2Capturer", "CameraManager getCameraCharacteristics exception " + e);
                        return;
                    }

                    Integer facing = this.cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    if (this.frontPreferred) {
                        if (facing.equals(CameraMetadata.LENS_FACING_FRONT)) {
                            this.frontFacing = true;
                            break;
                        }
                    } else if (!facing.equals(CameraMetadata.LENS_FACING_FRONT)) {
                        this.frontFacing = false;
                        break;
                    }
                }

                // Reached once, after a match or after the last id, so the outer loop never
                // repeats.
                this.sensorOrientation = this.cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                this.activeArraySize = this.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                return;
            }
        }
    }

    private void restartCaptureAsync() {
        this.restartCapture();
    }

    /**
     * Runs on the capture thread after switchCamera has chosen the new camera; the switch-done
     * callback reports the new camera's facing.
     */
    private void finishRestart() {
        this.restartCapture();
        if (this.configListener != null) {
            this.configListener.onCameraSwitchDone(this.frontFacing);
        }

        synchronized(this.switchLock) {
            this.switching = false;
        }
    }

    @Override
    public void setCaptureEventListener(CaptureEventListener2 listener) {
        this.observer = listener;
    }

    /**
     * Returns false and runs nothing when capture is not started, no handler exists, or the looper
     * refuses the message.
     */
    boolean postToCaptureThread(Runnable runnable) {
        return this.started.get() && this.captureHandler != null && this.captureHandler.post(runnable);
    }

    /**
     * Returns true for levels 0, 1, 3 and 4. It returns false for the level the code labels
     * LEGACY, for unknown values, when cameraManager is missing and when the characteristics
     * cannot be read.
     */
    public boolean isHardwareLevelSupported(String cameraId) {
        if (this.cameraManager == null) {
            Trace.e("Camera2Capturer", "CameraManager is null");
            return false;
        } else {
            boolean result = true;

            try {
                CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(cameraId);
                String level = "Unknown";
                switch(characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)) {
                    case 0:
                        level = "LIMITED:device represents the baseline feature set";
                        break;
                    case 1:
                        level = "FULL:device is capable of supporting advanced imaging applications.";
                        break;
                    case 2:
                        level = "LEGACY:device has very limited capabilities";
                        result = false;
                        break;
                    case 3:
                        level = "LEVEL_3:device is capable of YUV reprocessing and RAW data capture,in addition to FULL-Level";
                        break;
                    case 4:
                        level = "EXTERNAL:device identical to a LIMITED level device,which is backed by an external camera";
                        break;
                    default:
                        result = false;
                }

                Trace.i("Camera2Capturer", "android sdk version:" + Build.VERSION.SDK_INT + " Camera2 support level:" + level);
                return result;
            } catch (AndroidException e) {
                Trace.e("Camera2Capturer", "Camera access exception: " + e);
                return false;
            }
        }
    }

    /**
     * Ignored before a camera has been selected and when the request equals the last one. A new
     * format reaches an open camera only through a restart; while the device is closed, it is used
     * at the next open.
     */
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        Trace.i("Camera2Capturer", "changeCaptureFormat width: " + width + " height: " + height + " frameRate: " + framerate);
        if (this.cameraCharacteristics == null) {
            Trace.e("Camera2Capturer", "Characteristics is not created");
        } else {
            if (this.requestedWidth == width && this.requestedHeight == height && this.requestedFps == framerate) {
                Trace.w("Camera2Capturer", "same format already set to camera device");
                return;
            }

            // The short-circuit keeps the restart from being posted when no format fits or the
            // camera is closed.
            if (this.configureFormat(width, height, framerate) && this.cameraOpened.get() && !this.postToCaptureThread(() -> restartCaptureAsync())) {
                Trace.e("Camera2Capturer", "post restartCaptureInternal failed ");
            }

            Trace.i("Camera2Capturer", "changeCaptureFormat end ");
        }

    }

    @Override
    public Object getCurrentConfig() {
        return this.captureFormat;
    }

    @Override
    public int getCurrentZoom() {
        return this.currentZoom;
    }

    /**
     * Stops capture; an interrupt during the wait is restored on the thread instead of being
     * thrown.
     */
    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public String getName() {
        return "Camera2";
    }

    @Override
    public int getMaxZoom() {
        return this.maxZoomIndex;
    }

    @Override
    public IVideoCapturer.Type getType() {
        return IVideoCapturer.Type.CAMERA2;
    }

    /**
     * Counts every id CameraManager lists, and returns false if that list cannot be read.
     */
    @Override
    public boolean hasMultipleCameras() {
        boolean multiple = false;

        try {
            if (this.cameraManager != null) {
                int cameraNum = this.cameraManager.getCameraIdList().length;
                if (cameraNum > 1) {
                    multiple = true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return false;
        }

        return multiple;
    }

    /**
     * Second and later calls only log. The camera is picked and the capture thread prepared here,
     * so captureHandler exists before startCapture. It also registers for foreground changes,
     * which stopCapture unregisters.
     */
    @Override
    public void initialize(Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, IVideoCapturer.VideoCapturerObserver videoCapturerObserver) {
        Trace.i("Camera2Capturer", "initialize start");
        if (this.initialized) {
            Trace.w("Camera2Capturer", "duplicate initialize");
        } else {
            if (applicationContext == null) {
                throw new IllegalArgumentException("applicationContext not set.");
            }

            this.context = applicationContext;
            this.cameraManager = (CameraManager)this.context.getSystemService("camera");
            this.selectCamera();
            this.surfaceTextureHelper = surfaceTextureHelper;
            this.capturerObserver = videoCapturerObserver;
            this.frontFacing = this.frontPreferred;
            this.prepareCaptureThread();
            this.initialized = true;
            ForegroundMonitor.getInstance().addListener(this.monitorListener);
            Trace.i("Camera2Capturer", "initialize end");
        }

    }

    /**
     * Returns 2 when no flash unit is reported or no camera is selected, 1 when the change could
     * not be posted, and 0 once it is queued.
     */
    @Override
    public int setFlash(final boolean on) {
        boolean flashAvailable = false;
        if (this.cameraCharacteristics != null) {
            flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        }

        if (!flashAvailable) {
            return 2;
        } else {
            return !this.postToCaptureThread(() -> setFlashMode(on)) ? 1 : 0;
        }
    }

    /**
     * The tap point becomes an area of size 200 and then a sensor rectangle on the caller's
     * thread; only the request update runs on the capture thread.
     */
    @Override
    public void setFocusAreas(float x, float y) {
        if (this.focusCalculator == null) {
            this.focusCalculator = new FocusAreaCalculator(this.cameraCharacteristics, this.context);
        }

        this.focusCalculator.setAreaSize(200);
        RectF focusRegion = this.focusCalculator.calculateTapArea(x, y);
        Rect focusRect = this.focusCalculator.toSensorRect(focusRegion);
        this.postToCaptureThread(() -> setFocusRegion(focusRect));
    }

    /**
     * Same as setFocusAreas, but with an area size of 300 and a metering weight of 500.
     */
    @Override
    public void setMeteringAreas(float x, float y) {
        if (this.focusCalculator == null) {
            this.focusCalculator = new FocusAreaCalculator(this.cameraCharacteristics, this.context);
        }

        this.focusCalculator.setAreaSize(300);
        RectF focusRegion = this.focusCalculator.calculateTapArea(x, y);
        MeteringRectangle meteringArea = new MeteringRectangle(this.focusCalculator.toSensorRect(focusRegion), 500);
        this.postToCaptureThread(() -> setExposureRegion(meteringArea));
    }

    /**
     * Negative indexes throw at once; the upper bound is not checked here, so callers must stay
     * within getMaxZoom.
     */
    @Override
    public void setZoom(final int zoomIndex) {
        if (zoomIndex < 0) {
            throw new RuntimeException();
        } else {
            this.postToCaptureThread(() -> applyZoomIndex(zoomIndex));
        }
    }

    /**
     * Requires initialize, and a second start while running only logs. getAndSet marks capture as
     * started before the camera has opened.
     */
    @Override
    public void startCapture(int width, int height, int framerate) {
        Trace.i("Camera2Capturer", "startCapture");
        if (!this.initialized) {
            throw new IllegalStateException("startCapture called in uninitialized state");
        } else if (this.started.getAndSet(true)) {
            Trace.e("Camera2Capturer", "Camera has already been started,pls stop camera before start camera again");
        } else {
            // A low hardware level stops here only when an observer is set and the app is in the
            // foreground, telling it to fall back with NO_CAMERA2; otherwise capture proceeds.
            if (!this.isHardwareLevelSupported(this.cameraId) &&
             null != this.observer && this.inForeground.get()) {
                observer.onCaptureError(CaptureFailure2.NO_CAMERA2, "Camera2 support level is not satisfied, use Camera1");
                return;
            }

            // The result is not checked; if captureFormat is still null, session creation falls
            // back to 640x480.
            this.configureFormat(width, height, framerate);
            this.startCaptureInternal();
            Trace.i("Camera2Capturer", "startCapture end");
        }

    }

    @Override
    public void stopCapture() throws InterruptedException {
        Trace.i("Camera2Capturer", "stopCapture");
        // Waits up to 3000 ms for teardown on the capture thread. If the task cannot be posted,
        // only the capture thread and the foreground listener are released when still initialized.
        CountDownLatch barrier = new CountDownLatch(1);
        // Teardown is posted so that the camera objects are closed on the capture thread.
        if (!this.postToCaptureThread(() -> stopAndCountDown(barrier))) {
            Trace.e("Camera2Capturer", "Camera stop err , already stop");
            if (this.initialized) {
                this.releaseCaptureThread();
                ForegroundMonitor.getInstance().removeListener(this.monitorListener);
                this.initialized = false;
            }
        } else {
            if (!barrier.await(3000L, TimeUnit.MILLISECONDS)) {
                Trace.e("Camera2Capturer", "Camera stop timeout");
                if (null != this.captureListener) {
                    this.captureListener.onCaptureError("Camera stop timeout");
                }
            }

            // The thread is released even after a timeout, and releaseCaptureThread also clears
            // started, so later setters no longer post.
            this.releaseCaptureThread();
            if (EngineConfig2.debugDump) {
                try {
                    if (this.rawDumpChannel != null) {
                        this.rawDumpChannel.close();
                    }

                    if (this.yuvDump != null) {
                        this.yuvDump.release();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The observer's stopped notice comes last, after the thread and the dump files are
            // released.
            this.stopFrameMonitorAndNotify();
            ForegroundMonitor.getInstance().removeListener(this.monitorListener);
            this.initialized = false;
            Trace.i("Camera2Capturer", "stopCapture end");
        }

    }

    /**
     * Returns -1 when not started, when there is no other camera or when the restart cannot be
     * posted. Returns 0 when the switch is queued or one is already in progress.
     */
    @Override
    public int switchCamera() {
        Trace.i("Camera2Capturer", "switchCamera");
        if (!this.started.get()) {
            Trace.e("Camera2Capturer", "camera is not started ,switch failed");
            return -1;
        } else {
            // The test and set happen under switchLock, so concurrent callers start at most one
            // switch; frames stop flowing from here on.
            synchronized(this.switchLock) {
                if (this.switching) {
                    Trace.w("Camera2Capturer", "Ignoring camera switch request.");
                    return 0;
                }

                this.switching = true;
            }

            // The new camera's id and characteristics are chosen here on the caller's thread,
            // before the restart is posted.
            if (!this.switchToNextCamera()) {
                Trace.e("Camera2Capturer", "switchCameraId failed ");
                synchronized(this.switchLock) {
                    this.switching = false;
                }

                return -1;
            }

            // Re-fits the current size and the last requested fps to the new camera's formats;
            // without a captureFormat this is skipped.
            if (captureFormat != null) {
                this.configureFormat(captureFormat.width, captureFormat.height, requestedFps);
            }

            // finishRestart clears switching once the restart has run.
            if (!this.postToCaptureThread(() -> finishRestart())) {
                Trace.i("Camera2Capturer", "switchCamera err , may stopped");
                synchronized(this.switchLock) {
                    this.switching = false;
                }

                if (this.configListener != null) {
                    this.configListener.onCameraSwitchError("post Message to camera thread failed");
                }

                return -1;
            } else {
                Trace.i("Camera2Capturer", "switchCamera end");
                return 0;
            }
        }
    }
}
