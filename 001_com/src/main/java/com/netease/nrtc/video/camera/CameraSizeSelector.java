/*
 * Chooses the supported fps range and preview size nearest to a request. Ranges are scored by the
 * sum of absolute differences of their bounds. Sizes are scored by Size.diff in the mode set by
 * EngineConfig2.
 */
package com.netease.nrtc.video.camera;

import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.yunxin.base.utils.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeSelector {
  public static int getCameraCount() {
    return Camera1Helper.getCameraCount();
  }

  public static CameraConfig.FpsRange findClosestFpsRange(List<CameraConfig.FpsRange> fpsRanges, int fps) {
    // Ranges are compared in thousandths of fps, so 30 fps becomes 30000, and target*100 is the
    // starting bound. For 30 fps, [15000, 30000] scores 15000 and [30000, 30000] scores 0 and
    // wins. An empty list, or fps 0 (bound 0), returns null.
    int target = fps * 1000;
    int minDiff = target * 100;
    CameraConfig.FpsRange closest = null;

    for (CameraConfig.FpsRange range : fpsRanges) {
      int diff = Math.abs(target - range.minFps) + Math.abs(target - range.maxFps);
      if (diff < minDiff) {
        minDiff = diff;
        closest = range;
      }
    }

    return closest;
  }

  public static Size findClosestSize(List<Size> sizes, int width, int height) {
    final Size target = new Size(width, height);
    // Collections.min throws NoSuchElementException on an empty list; among equal distances, the
    // first in the list is kept.
    return Collections.min(sizes, new SizeComparator<Size>() {
      @Override
      int distanceTo(Size size) {
        return size.diff(target, EngineConfig2.sizeDiffMode);
      }
    });
  }

  private abstract static class SizeComparator<T> implements Comparator<T> {
    abstract int distanceTo(T item);

    @Override
    public int compare(T size1, T size2) {
      return this.distanceTo(size1) - this.distanceTo(size2);
    }
  }
}
