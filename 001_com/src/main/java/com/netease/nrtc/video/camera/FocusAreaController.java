/*
 * Handles tap-to-focus and tap-to-meter for a legacy Camera. setFocusArea maps a screen point to a
 * rectangle in the camera's -1000..1000 area space and applies it as a focus or metering area; for
 * focus, it starts autoFocus with an AutoFocusAdapter callback. When the result arrives,
 * onFocusResult reports the last screen-space rectangle to the listener if one is set (null on
 * failure) and tries to return to continuous-video focus. Taps do nothing until setCamera is
 * called, and release makes later taps return early.
 */
package com.netease.nrtc.video.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.WindowManager;

import com.netease.nrtc.video.capture.VideoCapturerBase;
import com.netease.yunxin.base.trace.Trace;

import java.util.ArrayList;
import java.util.List;

// 点击对焦相关类
public class FocusAreaController {

    private String TAG = "AreaFocus";
    private Context context;
    private Camera camera;
    private Camera.AutoFocusCallback autoFocusCallback;
    private VideoCapturerBase.FocusAreaListener listener;
    /**
     * Screen-space rectangle of the last tap, centered on the point and focusSize wide; this, not
     * the camera-space area, is what the listener receives.
     */
    private Rect focusRect;

    FocusAreaController(Context c) {
        context = c;
        autoFocusCallback = new AutoFocusAdapter(this);
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Returns null once the context has been released.
     */
    private Rect computeFocusRect(float x, float y, float meteringMultiple, int focusSize) {
        if (context == null) {
            return null;
        }
        // Side length of the camera-space area: focusSize scaled by meteringMultiple, which both
        // callers pass as 1.
        int INT = Float.valueOf(focusSize * meteringMultiple).intValue();
        int rotate = getDisplayRotation();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();
        // focusSize / 2 is integer division, so odd sizes truncate; size 101 at x = 500 gives left
        // 450 and right 550.
        focusRect = new Rect(Math.round(x - focusSize / 2), Math.round(y - focusSize / 2), Math.round(x + focusSize / 2), Math.round(y + focusSize / 2));
        int nx, ny;
        // Maps the point into -1000..1000 with a sign per rotation. At ROTATION_0 on a display
        // 1080 wide, x = 540 gives nx 0 and x = 1080 gives 1000. At 90 and 180 both axes are
        // mirrored, at 270 only x is mirrored, and an unknown rotation uses the center (0, 0).
        switch (rotate) {
            case android.view.Surface.ROTATION_0:
                nx = (int) ((x / w) * 2000 - 1000);
                ny = (int) ((y / h) * 2000 - 1000);
                break;
            case android.view.Surface.ROTATION_90:
                nx = (int) (-(x / w) * 2000 + 1000);
                ny = (int) (-(y / h) * 2000 + 1000);
                break;
            case android.view.Surface.ROTATION_180:
                nx = (int) (-(x / w) * 2000 + 1000);
                ny = (int) (-(y / h) * 2000 + 1000);
                break;
            case android.view.Surface.ROTATION_270:
                nx = (int) (-(x / w) * 2000 + 1000);
                ny = (int) ((y / h) * 2000 - 1000);
                break;
            default:
                nx = 0;
                ny = 0;
        }
        // 相机坐标系与屏幕坐标系的横纵轴互换
        int left = clamp(ny - INT / 2, -1000, 1000);
        int top = clamp(nx - INT / 2, -1000, 1000);
        int right;
        int bottom;
        // left and top are clamped first, and then right and bottom are each set to left or top
        // plus the size and clamped on their own. Near an edge the rectangle therefore shrinks
        // instead of shifting: ny 980 with size 100 gives left 930 and right 1000, a width of 70.
        if (left + INT > 1000) {
            right = 1000;
        } else if (left + INT < -1000) {
            right = -1000;
        } else {
            right = left + INT;
        }
        if (top + INT > 1000) {
            bottom = 1000;
        } else if (top + INT < -1000) {
            bottom = -1000;
        } else {
            bottom = top + INT;
        }
        RectF rectF = new RectF(left, top, right, bottom);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * 对焦后切回连续对焦模式
     */
    private void onFocusResult(boolean success, Camera camera) {
        Trace.i(TAG, "Camera AreaFocus success:" + success + " Rect: " + focusRect);
        // The listener gets the screen-space rectangle only on success and null on failure.
        if (listener != null) {
            listener.onFocusArea(success ? focusRect : null);
        }
        try {
            // Cancels the finished focus run, then calls autoFocus with no callback, so that run's
            // result never comes back to this controller.
            camera.cancelAutoFocus();
            camera.autoFocus(null);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-video mode is set only when supported, but the parameters are written
            // back either way; any failure is logged, not thrown.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                // 设置连续对焦模式
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                Trace.i(TAG, "set focus mode continuous-video");
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            Trace.e(TAG, "Camera AreaFocus reset FOCUS_MODE_CONTINUOUS_VIDEO failed:" + e.getMessage());
        }
    }

    /**
     * Once released, returns 0, which equals Surface.ROTATION_0.
     */
    private int getDisplayRotation() {
        if (context == null) {
            return 0;
        }
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public static void handleAutoFocus(FocusAreaController controller, boolean success, Camera camera) {
        controller.onFocusResult(success, camera);
    }

    /**
     * After release, setFocusArea returns early because the camera and callback are null, and the
     * helpers that need the context fall back on their null-context results.
     */
    void release() {
        context = null;
        camera = null;
        autoFocusCallback = null;
        listener = null;
    }

    /**
     * 点击对焦
     */
    void setFocusArea(float x, float y, int size, boolean metering) {
        // Ignored until setCamera has supplied a camera, and again after release.
        if (camera == null || autoFocusCallback == null) {
            return;
        }
        try {
            // Metering uses the rectangle computed here. Focus recomputes it below with the same
            // arguments, which gives the same result and sets focusRect again.
            Rect rect = computeFocusRect(x, y, 1, size);
            Camera.Parameters parameters = camera.getParameters();
            if (!metering) {
                camera.cancelAutoFocus();
                rect = computeFocusRect(x, y, 1, size);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // If the camera supports no focus areas, the method returns before setParameters.
                // The FOCUS_MODE_AUTO change is then never applied and autoFocus never starts,
                // though cancelAutoFocus has already run.
                if (parameters.getMaxNumFocusAreas() <= 0) {
                    return;
                }
                List<Camera.Area> areaList = new ArrayList<>();
                // Weight 1000 is the top of the Camera.Area weight range; with a single area it
                // has no relative effect.
                Camera.Area area = new Camera.Area(rect, 1000);
                areaList.add(area);
                parameters.setFocusAreas(areaList);
            }
            // Metering areas are set only in metering mode and only if the camera supports at
            // least one; otherwise the unchanged parameters are still written back.
            if (parameters.getMaxNumMeteringAreas() > 0 && metering) {
                List<Camera.Area> areaList = new ArrayList<>();
                Camera.Area area = new Camera.Area(rect, 1000);
                areaList.add(area);
                parameters.setMeteringAreas(areaList);
            }
            // A rejected setParameters is caught here on its own, so a focus tap still goes on to
            // start autoFocus.
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                Trace.e(TAG, "focusArea failed: " + e.getMessage());
            }
            if (!metering) {
                // The result comes back through AutoFocusAdapter to onFocusResult.
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
            Trace.w(TAG, "Camera AreaFocus failed:" + e.getMessage());
        }
    }

    /**
     * Only stores the reference; the controller never opens or closes the camera.
     */
    void setCamera(Camera camera) {
        this.camera = camera;
    }
}
