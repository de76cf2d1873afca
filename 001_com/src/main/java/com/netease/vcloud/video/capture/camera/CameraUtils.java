/*
 * Static helpers that convert Android Camera API types into the capture package's own types.
 */
package com.netease.vcloud.video.capture.camera;

import android.hardware.Camera;

import com.netease.vcloud.video.capture.CaptureConfig;

import java.util.ArrayList;
import java.util.List;

public class CameraUtils {

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Copies the width and height of each size into a new list in the same order, and an empty
     * input gives an empty list.
     */
    static List<CaptureSize> toSizeList(List<Camera.Size> sizes) {
        List<CaptureSize> sizeList = new ArrayList<>();
        for (Camera.Size size : sizes) {
            sizeList.add(new CaptureSize(size.width, size.height));
        }
        return sizeList;
    }

    static boolean isFrontFacing(Camera.CameraInfo cameraInfo) {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Elements 0 and 1 of each array become the two Range constructor arguments. An array with
     * fewer than two entries throws ArrayIndexOutOfBoundsException.
     */
    static List<CaptureConfig.Range> toCaptureConfigList(List<int[]> ranges) {
        List<CaptureConfig.Range> res = new ArrayList<>();
        for (int[] range : ranges) {
            res.add(new CaptureConfig.Range(range[0], range[1]));
        }
        return res;
    }
}
