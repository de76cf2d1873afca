/*
 * Static helpers over the camera2 API. listCameraIds enumerates cameras, keeping the first front
 * id, the first back id and every external id, and records a focal length per id in the shared
 * static focalLengths map. getSupportedSizes and getFpsRanges turn characteristics into the
 * program's Size and FpsRange lists. getFrameRateScale supplies the factor that getFpsRanges
 * multiplies each bound by.
 */
package com.netease.nrtc.video.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;

import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Camera2Helper {
  /**
   * Static and shared by all callers, and never cleared here; listCameraIds overwrites the entry
   * for each id it visits.
   */
  static Map<String, Float> focalLengths = new HashMap();

  /**
   * Picks a multiplier so fps values end up in thousandths. If the first range's upper bound is
   * below 1000 (for example 30), the values are whole fps and the factor is 1000; a bound such as
   * 30000 gives 1. An empty array also yields 1000. Only the first range is inspected.
   */
  static int getFrameRateScale(Range<Integer>[] availableFpsRanges) {
    if (availableFpsRanges.length == 0) {
      return 1000;
    } else {
      return availableFpsRanges[0].getUpper() < 1000 ? 1000 : 1;
    }
  }

  static ArrayList<String> listCameraIds(CameraManager manager) {
    ArrayList<String> cameraIds = new ArrayList();
    try {
      String[] cameraIdList = manager.getCameraIdList();

      int cameraCount = cameraIdList.length;

      int frontCameraCount = 0;
      int backCameraCount = 0;
      int externalCameraCount = 0;

      boolean firstFront = true;
      boolean firstBack = true;

      for(int i = 0; i < cameraCount; ++i) {
        String cameraId = cameraIdList[i];
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

        Integer integer = characteristics.get(CameraCharacteristics.LENS_FACING);
        // Each available focal length is stored in turn under the same key, so only the last one
        // listed for this id remains in the map.
        for (float focalLength : characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)) {
          focalLengths.put(cameraId, focalLength);
        }
        switch (integer) {
          case CameraCharacteristics.LENS_FACING_FRONT:
            // Only the first front camera and the first back camera in getCameraIdList order are
            // added. With two back lenses, only the earlier id is returned, though the counts
            // include both.
            if (firstFront) {
              cameraIds.add(cameraId);
              firstFront = false;
            }
            frontCameraCount++;
            break;
          case CameraCharacteristics.LENS_FACING_BACK:
            if (firstBack) {
              cameraIds.add(cameraId);
              firstBack = false;
            }
            backCameraCount++;
            break;
          // Every external camera is kept, and none is deduplicated.
          case CameraCharacteristics.LENS_FACING_EXTERNAL:
            cameraIds.add(cameraId);
            externalCameraCount++;
            break;
          // Cameras with an unrecognized facing are logged and left out of the returned list.
          default:
            Trace.w("Camera2Helper", "unknown Camera facing: " + integer);
            break;
        }
      }
      Trace.i("Camera2Helper", "frontCameraCount: " + frontCameraCount + " backCameraCount "
          + backCameraCount + " externalCameraCount " + externalCameraCount);
    } catch (SecurityException | CameraAccessException e) {
      e.printStackTrace();
      Trace.e("Camera2Helper", "getCamera characteristics failed");
      return null;
    }

    return cameraIds;
  }

  static List<Size> getSupportedSizes(CameraCharacteristics cameraCharacteristics) {
    StreamConfigurationMap streamMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    int supportLevel = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
    android.util.Size[] outputSizes = streamMap.getOutputSizes(SurfaceTexture.class);
    Rect sensorArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    List<Size> sizes = toSizeList(outputSizes);
    // On SDK levels below 22, with hardware level 2 (the value of
    // INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY), only sizes whose aspect ratio matches the sensor
    // active array are kept.
    if (Build.VERSION.SDK_INT < 22 && supportLevel == 2) {
      List<Size> filteredSizes = new ArrayList();
      Iterator supportedSize = sizes.iterator();

      while(supportedSize.hasNext()) {
        Size size = (Size)supportedSize.next();
        // Compares ratios by cross-multiplying to stay in integers. A 4000x3000 sensor and a
        // 640x480 size give 4000*480 = 1920000 and 3000*640 = 1920000, so that size is kept. A
        // 1280x720 size gives 2880000 against 3840000 and is dropped.
        int sensorAspectRatio = sensorArraySize.width() * size.getHeight();
        int inputAspectRatio = sensorArraySize.height() * size.getWidth();
        if (sensorAspectRatio == inputAspectRatio) {
          filteredSizes.add(size);
        }
      }

      return filteredSizes;
    } else {
      return sizes;
    }
  }

  static List<CameraConfig.FpsRange> getFpsRanges(Range<Integer>[] cameraFpsRanges, int fpsUnitFactor) {
    final List<CameraConfig.FpsRange> ranges = new ArrayList();

    for (Range<Integer> range : cameraFpsRanges) {
      // Both bounds are scaled by the same factor; for example, [15, 30] with factor 1000 becomes
      // [15000, 30000].
      ranges.add(new CameraConfig.FpsRange(range.getLower() * fpsUnitFactor, range.getUpper() * fpsUnitFactor));
    }

    return ranges;
  }

  private static List<Size> toSizeList(android.util.Size[] sizes) {
    final List<Size> sizeList = new ArrayList();

    for (android.util.Size size : sizes) {
      sizeList.add(new Size(size.getWidth(), size.getHeight()));
    }

    return sizeList;
  }
}
