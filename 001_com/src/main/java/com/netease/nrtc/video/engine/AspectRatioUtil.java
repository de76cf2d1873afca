/*
 * Maps a width and height to the index, 1 to 7, of the nearest preset aspect ratio, or 0 if none
 * is close enough. The preset table is built once, on first use.
 */
package com.netease.nrtc.video.engine;

import android.util.SparseArray;

import com.netease.yunxin.base.utils.Size;

public class AspectRatioUtil {
    /**
     * volatile, so the double-checked build in initPresetSizes publishes the fully filled table to
     * other threads.
     */
    private static volatile SparseArray<Size> presetSizes;

    public static int findClosestRatioIndex(int width, int height) {
        if (presetSizes == null) {
            initPresetSizes();
        }

        int outIndex = 0;
        float ratio = ((float) width / (float) height);
        // The starting delta equals the ratio itself, so a preset wins only if it is closer than
        // that. Example: 1280x720 gives about 1.78, which matches 16:9 exactly and returns 6. A
        // zero height makes the ratio infinite or NaN; then no comparison passes and the result is
        // 0.
        float currentDelta = ratio;
        for (int i = 1; i <= 7; i++) {
            Size size = presetSizes.get(i);
            float valueDelta = ((float) size.getWidth() / (float) size.getHeight()) - ratio;
            if (Math.abs(valueDelta) < currentDelta) {
                currentDelta = Math.abs(valueDelta);
                outIndex = i;
            }
        }
        return outIndex;
    }

    private static void initPresetSizes() {
        synchronized (AspectRatioUtil.class) {
            if (presetSizes == null) {
                SparseArray<Size> sizes = new SparseArray<>();
                sizes.put(1, new Size(1, 1));
                sizes.put(2, new Size(3, 2));
                sizes.put(3, new Size(2, 3));
                sizes.put(4, new Size(4, 3));
                sizes.put(5, new Size(3, 4));
                sizes.put(6, new Size(16, 9));
                sizes.put(7, new Size(9, 16));
                presetSizes = sizes;
            }
        }
    }
}
