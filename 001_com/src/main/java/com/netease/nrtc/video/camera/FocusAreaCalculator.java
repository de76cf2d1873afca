package com.netease.nrtc.video.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.util.DisplayMetrics;

/**
 * Turns a tap on the screen into a focus or metering region of a Camera2 sensor: a square of the
 * area size around the tap, then mapped through the sensor's orientation onto its active array.
 */
class FocusAreaCalculator {

    private final Rect activeArray;
    private final int sensorOrientation;
    private final int screenWidth;
    private final int screenHeight;
    private int areaSize = 200;

    FocusAreaCalculator(CameraCharacteristics characteristics, Context context) {
        Rect array = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        activeArray = array != null ? array : new Rect(0, 0, 1, 1);
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        sensorOrientation = orientation != null ? orientation : 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = Math.max(1, metrics.widthPixels);
        screenHeight = Math.max(1, metrics.heightPixels);
    }

    void setAreaSize(int size) {
        areaSize = size;
    }

    /**
     * The square around the tap, in screen fractions (0..1), kept on the screen.
     */
    RectF calculateTapArea(float x, float y) {
        float halfW = areaSize / 2f / screenWidth;
        float halfH = areaSize / 2f / screenHeight;
        float cx = Math.min(Math.max(x / screenWidth, halfW), 1 - halfW);
        float cy = Math.min(Math.max(y / screenHeight, halfH), 1 - halfH);
        return new RectF(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
    }

    /**
     * A region in screen fractions as pixels of the sensor's active array.
     */
    Rect toSensorRect(RectF area) {
        RectF rotated;
        switch (sensorOrientation) {
            case 90:
                rotated = new RectF(area.top, 1 - area.right, area.bottom, 1 - area.left);
                break;
            case 180:
                rotated = new RectF(1 - area.right, 1 - area.bottom, 1 - area.left, 1 - area.top);
                break;
            case 270:
                rotated = new RectF(1 - area.bottom, area.left, 1 - area.top, area.right);
                break;
            default:
                rotated = area;
        }
        int w = activeArray.width();
        int h = activeArray.height();
        return new Rect(activeArray.left + Math.round(rotated.left * w), activeArray.top + Math.round(rotated.top * h),
                activeArray.left + Math.round(rotated.right * w), activeArray.top + Math.round(rotated.bottom * h));
    }
}
