/*
 * Static helpers over the legacy Camera API. They count cameras and tell whether an index is
 * front-facing. They also convert platform sizes and int[] fps ranges into the program's own Size
 * and CameraConfig.FpsRange lists.
 */
package com.netease.nrtc.video.camera;

import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;

import java.util.ArrayList;
import java.util.List;

public class Camera1Helper {

  public static int getCameraCount() {
    return android.hardware.Camera.getNumberOfCameras();
  }

  static List<Size> convertSizes(List<android.hardware.Camera.Size> cameraSizes) {
    final List<Size> sizes = new ArrayList();

    for (android.hardware.Camera.Size size : cameraSizes) {
      sizes.add(new Size(size.width, size.height));
    }

    return sizes;
  }

  public static boolean isFrontCamera(int cameraId) {
    // An index outside 0..count-1 returns false without any query, so a negative or stale id never
    // reaches getCameraInfo.
    if (cameraId >= 0 && cameraId < getCameraCount()) {
      android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
      try {
        android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);
      } catch (Exception e) {
        Trace.e("Camera1Helper_J", "getCameraInfo failed on index " + cameraId + " :" + e.getMessage());
        return false;
      }
      return isFrontFacing(cameraInfo);
    } else {
      return false;
    }
  }


  static boolean isFrontFacing(android.hardware.Camera.CameraInfo info) {
    return info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
  }

  static List<CameraConfig.FpsRange> toFpsRanges(List<int[]> fpsRanges) {
    final List<CameraConfig.FpsRange> ranges = new ArrayList();

    for (int[] fpsRange : fpsRanges) {
      // Each array is read as [min, max] and its values are copied without scaling, unlike the
      // camera2 path, which multiplies them.
      ranges.add(new CameraConfig.FpsRange(fpsRange[0], fpsRange[1]));
    }

    return ranges;
  }
}
