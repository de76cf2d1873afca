/*
 * Static helpers for the video pipeline: buffer sizes per pixel format, rounding a length down to
 * an encoder step, fitting a size into a target, and display rotation. The alignment step is
 * process-wide and volatile, so setAlignment affects every later alignment and
 * scaleSizeWithAlignment result. The rotation reading is cached under the class lock and read
 * again after a second or after restDisplayRotationTime.
 */
package com.netease.nrtc.utility.video;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.nrtc.video.coding.VideoFrameFormat;
import com.netease.nrtc.video.render.RenderCommon;
import com.netease.yunxin.base.utils.Size;

/**
 * Frame sizes, size alignment for the encoder, and display rotation.
 */
public final class VideoUtils {

    private static final int ALIGNMENT_DEFAULT = 2;
    private static final long DISPLAY_ROTATION_TTL_MS = 1000;

    private static volatile int alignment = ALIGNMENT_DEFAULT;
    private static int displayRotation;
    private static long displayRotationTime = -1;

    private VideoUtils() {
    }

    /**
     * Bytes of a frame of the format and size; 0 for a format without a fixed size.
     */
    public static int calcBufferSize(int format, int width, int height) {
        // Chroma planes are quarter size with odd sides rounded up. 640x480 I420 gives 307200 + 2
        // * 76800 = 460800 bytes; for 641x481 each chroma plane is 321 * 241 = 77361.
        int chroma = ((width + 1) / 2) * ((height + 1) / 2);
        switch (format) {
            case VideoFrameFormat.kVideoI420:
            case VideoFrameFormat.kVideoIYUV:
            case VideoFrameFormat.kVideoYV12:
            case VideoFrameFormat.kVideoNV21:
            case VideoFrameFormat.kVideoNV12:
                return width * height + chroma * 2;
            case VideoFrameFormat.kVideoRGB565:
            case VideoFrameFormat.kVideoARGB4444:
            case VideoFrameFormat.kVideoARGB1555:
            case VideoFrameFormat.kVideoYUY2:
            case VideoFrameFormat.kVideoUYVY:
                return width * height * 2;
            case VideoFrameFormat.kVideoRGB24:
                return width * height * 3;
            case VideoFrameFormat.kVideoABGR:
            case VideoFrameFormat.kVideoARGB:
            case VideoFrameFormat.kVideoBGRA:
                return width * height * 4;
            default:
                return 0;
        }
    }

    public static int getAlignmentDefault() {
        return ALIGNMENT_DEFAULT;
    }

    public static void setAlignment(int value) {
        // Zero or negative values fall back to 2, which keeps alignment() from dividing by zero.
        alignment = value > 0 ? value : ALIGNMENT_DEFAULT;
    }

    /**
     * The length rounded down to the alignment (at least one step).
     */
    public static int alignment(float length) {
        int step = alignment;
        // The cast applies before the division, so the fraction is dropped first. With step 2,
        // 641.7 becomes 641 and then 640; 0.5 becomes 0, so the step 2 is returned instead.
        int aligned = ((int) length / step) * step;
        return aligned > 0 ? aligned : step;
    }

    /**
     * The source size scaled to fit the target, keeping its aspect ratio, then aligned.
     */
    public static Size scaleSizeWithAlignment(int width, int height, int targetWidth, int targetHeight) {
        // A zero or negative source side yields the target size, aligned.
        if (width <= 0 || height <= 0) {
            return new Size(alignment(targetWidth), alignment(targetHeight));
        }
        // Taking the smaller ratio keeps the whole picture inside the target: 1280x720 into
        // 640x480 gives min(0.5, 0.667) = 0.5, so 640x360. A ratio above 1 is capped, so a smaller
        // source is never enlarged.
        float scale = Math.min(targetWidth / (float) width, targetHeight / (float) height);
        if (scale > 1f) {
            scale = 1f;
        }
        return new Size(alignment(width * scale), alignment(height * scale));
    }

    public static int surfaceRotationToRealWorldRotation(int surfaceRotation) {
        switch (surfaceRotation) {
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

    /**
     * The display's rotation in degrees, read again at most once a second or after a reset.
     */
    public static synchronized int getDisplayRotation(Context context) {
        long now = SystemClock.elapsedRealtime();
        // A time of -1 forces a fresh read. Otherwise the stored value is reused until more than
        // 1000 ms have passed on the elapsed-realtime clock, which keeps counting during sleep.
        if (displayRotationTime < 0 || now - displayRotationTime > DISPLAY_ROTATION_TTL_MS) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            displayRotation = surfaceRotationToRealWorldRotation(wm.getDefaultDisplay().getRotation());
            displayRotationTime = now;
        }
        return displayRotation;
    }

    public static synchronized void restDisplayRotationTime() {
        displayRotationTime = -1;
    }

    /**
     * The SDK's scaling type (0 fit, 1 fill, 2 balanced) as the renderer's.
     */
    public static RenderCommon.ScalingType videoScalingTypeToGlScalingType(int scalingType) {
        // Any other value, negative ones included, falls back to fit.
        switch (scalingType) {
            case 1:
                return RenderCommon.ScalingType.SCALE_ASPECT_FILL;
            case 2:
                return RenderCommon.ScalingType.SCALE_ASPECT_BALANCED;
            default:
                return RenderCommon.ScalingType.SCALE_ASPECT_FIT;
        }
    }
}
