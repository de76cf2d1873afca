/*
 * Turns a screen touch point into Android camera focus and metering areas, then starts an
 * auto-focus pass. focusArea cancels any focus still running and builds two squares around the
 * point, the metering one 1.5 times as wide. It sets auto focus mode and both areas, applies them,
 * and calls autoFocus with an AreaFocusListener. That listener reads this object's camera,
 * focusRect, TAG and areaFocusCallback fields. setCamera must be called before focusArea does
 * anything. After reset clears the context, camera and both callbacks, focusArea returns without
 * effect.
 */
package com.netease.vcloud.video.capture.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.capture.CameraVideoCapturer;

import java.util.ArrayList;
import java.util.List;

public class AreaFocusController {

    Camera camera;

    /**
     * Screen-space square around the last touch, replaced on every calculateFocusRect call. It is
     * built from areaSize alone, so both calls in focusArea produce the same square. The listener
     * reports it when focusing succeeds.
     */
    Rect focusRect;

    private Context context;

    private Camera.AutoFocusCallback focusCallback;

    CameraVideoCapturer.AreaFocusCallback areaFocusCallback;

    String TAG = "AreaFocus";

    AreaFocusController(Context context) {
        this.context = context;
        this.focusCallback = new AreaFocusListener(this);
    }

    /**
     * Bounds x to [min, max], for example clamp(1200, -1000, 1000) gives 1000.
     */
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
     * Returns a square of side areaSize*coefficient in the camera's -1000..1000 area space, or
     * null once the context is gone. For example, at ROTATION_0 on a 1080x1920 display, a touch at
     * (540, 960) with areaSize 100 and coefficient 1.5 gives size 150 and p0x = p0y = 0. That
     * yields left = top = -75 and right = bottom = 75.
     */
    private Rect calculateFocusRect(float x, float y, float coefficient, int areaSize) {
        if (context == null) {
            return null;
        }
        // intValue truncates, so 100 * 1.5 gives 150 and 33 * 1.5 = 49.5 gives 49.
        int size = Float.valueOf(areaSize * coefficient).intValue();
        int displayRotation = getDisplayRotation();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        // areaSize / 2 is integer division, so an odd size such as 33 gives a half-width of 16.
        focusRect = new Rect(Math.round(x - (areaSize / 2)), Math.round(y - (areaSize / 2)),
                Math.round(x + (areaSize / 2)), Math.round(y + (areaSize / 2)));
        // map the screen point into the camera area space (-1000..1000)
        int p0x = 0;
        int p0y = 0;
        // A rotation outside the four cases leaves p0x and p0y at 0, the center of the area space.
        switch (displayRotation) {
            case Surface.ROTATION_0:
                p0x = (int) (x / width * 2000 - 1000);
                p0y = (int) (y / height * 2000 - 1000);
                break;
            case Surface.ROTATION_90:
                p0x = (int) (-x / width * 2000 + 1000);
                p0y = (int) (-y / height * 2000 + 1000);
                break;
            case Surface.ROTATION_180:
                p0x = (int) (x / width * 2000 - 1000);
                p0y = (int) (y / height * 2000 - 1000);
                break;
            case Surface.ROTATION_270:
                p0x = (int) (-x / width * 2000 + 1000);
                p0y = (int) (y / height * 2000 - 1000);
                break;
        }
        // the camera area's left comes from the screen y and its top from the screen x
        int left = clamp(p0y - size / 2, -1000, 1000);
        int top = clamp(p0x - size / 2, -1000, 1000);
        // Right and bottom are clamped on their own, so near an edge the area shrinks instead of
        // sliding inward. For example, left 950 with size 150 gives right 1000, a width of 50.
        RectF cameraRect = new RectF(left, top, clamp(left + size, -1000, 1000), clamp(top + size, -1000, 1000));
        return new Rect(Math.round(cameraRect.left), Math.round(cameraRect.top),
                Math.round(cameraRect.right), Math.round(cameraRect.bottom));
    }

    /**
     * Returns 0, the ROTATION_0 value, once reset has cleared the context.
     */
    private int getDisplayRotation() {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    void reset() {
        this.context = null;
        this.camera = null;
        this.focusCallback = null;
        this.areaFocusCallback = null;
    }

    /**
     * touchSlop is the base side length handed to calculateFocusRect for both areas. Without a
     * camera, or after reset, the call does nothing.
     */
    void focusArea(float x, float y, int touchSlop) {
        if (this.camera != null && focusCallback != null) {
            // Stops any auto-focus still in progress before the parameters change.
            this.camera.cancelAutoFocus();
            Rect areaRect = calculateFocusRect(x, y, 1.f, touchSlop);
            Rect meteringArea = calculateFocusRect(x, y, 1.5f, touchSlop);
            Camera.Parameters parameters = this.camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // When the device supports no focus areas, neither area is set and autoFocus is not
            // called. The auto focus mode set above is then never applied either.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> areaList = new ArrayList<>();
                areaList.add(new Camera.Area(areaRect, 1000));
                parameters.setFocusAreas(areaList);
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreaList = new ArrayList<>();
                    meteringAreaList.add(new Camera.Area(meteringArea, 1000));
                    parameters.setMeteringAreas(meteringAreaList);
                }
                // A rejected parameter set is only logged, and autoFocus still runs with the
                // camera's current parameters.
                try {
                    this.camera.setParameters(parameters);
                } catch (Exception e) {
                    AbstractLog.e(TAG, "focusArea failed", e);
                }
                this.camera.autoFocus(focusCallback);
            }
        }
    }

    void setCamera(Camera camera) {
        this.camera = camera;
    }

    void setAreaFocusCallback(CameraVideoCapturer.AreaFocusCallback callback) {
        this.areaFocusCallback = callback;
    }

}
