/*
 * Captures the screen as a frame source. The constructor keeps the permission result and a stop
 * callback. initialize supplies the context, texture helper and observer. startCapture turns the
 * permission result into a MediaProjection, registers the callback on the helper's handler and
 * creates a virtual display that draws at the requested size into a Surface over the helper's
 * SurfaceTexture. The helper then calls onTextureFrameAvailable for each frame, which wraps the
 * texture for the observer. A non-null mediaProjection marks the capture as running, and
 * stopCapture tears everything down in reverse order.
 */
package com.netease.nrtc.sdk.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;
import android.view.Surface;

import com.netease.nrtc.video.frame.TextureFrameBuffer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.nrtc.video.render.RenderCommon;

/**
 * Captures the screen through MediaProjection: a virtual display draws into the texture helper's
 * surface, and each frame goes to the observer as an OES texture.
 */
@TargetApi(21)
public class ScreenVideoCapturer implements IVideoCapturer, SurfaceTextureHelper.OnTextureFrameAvailableListener {

    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private Context context;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoCapturerObserver observer;
    /**
     * Non-null only between a successful startCapture and stopCapture, so stopCapture and dispose
     * do nothing when it is null.
     */
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    /**
     * These describe the frames sent to the observer; they are set by startCapture and
     * changeCaptureFormat.
     */
    private int width;
    private int height;
    private int frameRate;

    /**
     * @param mediaProjectionPermissionResultData the result data of the MediaProjection permission request
     * @param mediaProjectionCallback             told when the projection stops
     */
    public ScreenVideoCapturer(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    public void initialize(Context context, SurfaceTextureHelper surfaceTextureHelper, VideoCapturerObserver observer) {
        this.context = context;
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.observer = observer;
    }

    @Override
    public synchronized void startCapture(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A missing manager or a refused projection reports failure before any callback, texture
        // or display is set up.
        mediaProjection = manager == null ? null : manager.getMediaProjection(Activity.RESULT_OK, mediaProjectionPermissionResultData);
        if (mediaProjection == null) {
            observer.onCapturerStarted(false);
            return;
        }
        // Stop notices for the callback arrive on the helper's handler thread.
        mediaProjection.registerCallback(mediaProjectionCallback, surfaceTextureHelper.getHandler());
        // Sizes the texture to match the virtual display so each frame fills it.
        surfaceTextureHelper.setTextureSize(width, height);
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenVideoCapturer", width, height,
                context.getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                new Surface(surfaceTextureHelper.getSurfaceTexture()), null, null);
        // Success is reported before listening starts, so the observer knows about the start
        // before the first frame.
        observer.onCapturerStarted(true);
        surfaceTextureHelper.startListening(this);
    }

    @Override
    public synchronized void stopCapture() {
        if (mediaProjection == null) {
            return;
        }
        // Listening stops first, so no frame callback runs while the display is being released.
        surfaceTextureHelper.stopListening();
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        // The callback is unregistered before stop, so it is not told about a stop made here.
        mediaProjection.unregisterCallback(mediaProjectionCallback);
        mediaProjection.stop();
        mediaProjection = null;
        observer.onCapturerStopped();
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        // Before a start, the values are only stored; startCapture then overwrites them with its
        // own arguments.
        if (virtualDisplay != null) {
            surfaceTextureHelper.setTextureSize(width, height);
            // Resizes using the screen's current density, the same as at creation.
            virtualDisplay.resize(width, height, context.getResources().getDisplayMetrics().densityDpi);
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public Type getType() {
        return Type.SCREEN;
    }

    @Override
    public void onTextureFrameAvailable(int oesTextureId, float[] transformMatrix, long timestampNs) {
        final SurfaceTextureHelper helper = surfaceTextureHelper;
        // Uses the current width and height fields, so frames after changeCaptureFormat report the
        // new size.
        TextureFrameBuffer buffer = new TextureFrameBuffer(width, height, VideoFrame.TextureBuffer.Type.OES, oesTextureId,
                RenderCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix), helper, new Runnable() {
            @Override
            public void run() {
                helper.returnTextureFrame();
            }
        });
        // Rotation 0 and a millisecond timestamp from elapsedRealtime; the helper's timestampNs is
        // not used.
        VideoFrame frame = new VideoFrame(buffer, 0, SystemClock.elapsedRealtime());
        observer.onFrameCaptured(frame, frameRate, false);
        // Drops this method's reference; an observer that keeps the frame must have retained it.
        frame.release();
    }
}
