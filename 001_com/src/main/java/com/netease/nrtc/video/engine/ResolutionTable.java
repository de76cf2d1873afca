/*
 * Maps levels 1 to 11 to fixed resolutions, from 256x144 up to 1920x1080, and finds the level
 * whose pixel count is nearest to a given size. Each public method builds the table lazily, under
 * a class lock, before use.
 */
package com.netease.nrtc.video.engine;

import android.util.SparseArray;

public class ResolutionTable {
    /**
     * Picks the level nearest by absolute pixel difference, and ties keep the lower level; e.g.
     * 640x360 = 230400 is 57600 from 480x360 and 76800 from 640x480, so it returns 5. A zero area
     * returns 4.
     */
    public static int findLevel(int width, int height) {
        ensureInit();
        long pixels = width * height;
        int level = 4;
        long diff = pixels;

        for (int i = 1; i <= 11; ++i) {
            Resolution size = levels.get(i);
            long size2 = (long) size.height * size.width;
            long d = Math.abs(size2 - pixels);
            if (d < diff) {
                diff = d;
                level = i;
            }
        }

        return level;
    }

    /**
     * Levels outside 1..11 fall back to level 4, 352x288.
     */
    public static Resolution getLevel(int level) {
        ensureInit();
        if (level >= 1 && level <= 11) {
            return levels.get(level);
        } else {
            return levels.get(4);
        }
    }

    private static void ensureInit() {
        synchronized (ResolutionTable.class) {
            if (levels == null) {
                levels = new SparseArray<>();
                levels.put(1, new Resolution(256, 144, 15));
                levels.put(2, new Resolution(240, 160, 15));
                levels.put(3, new Resolution(320, 240, 15));
                levels.put(4, new Resolution(352, 288, 15));
                levels.put(5, new Resolution(480, 360, 15));
                levels.put(6, new Resolution(640, 480, 15));
                levels.put(7, new Resolution(854, 480, 15));
                levels.put(8, new Resolution(960, 540, 15));
                levels.put(9, new Resolution(960, 720, 15));
                levels.put(10, new Resolution(1280, 720, 15));
                levels.put(11, new Resolution(1920, 1080, 15));
            }
        }
    }

    private static SparseArray<Resolution> levels;
}
