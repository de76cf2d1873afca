package com.netease.nrtc.utility;

import com.netease.nrtc.video.engine.Resolution;
import com.netease.nrtc.video.engine.ResolutionTable;

/**
 * The low simulcast layer: its resolution level is set when video is published, and a profile's
 * low layer has that level's size at the profile's frame rate.
 */
public final class VideoProfileHelper {

    private static volatile int lowStreamLevel = 3;

    private VideoProfileHelper() {
    }

    public static void setLowStreamLevel(int level) {
        lowStreamLevel = level;
    }

    public static Resolution toLowStream(Resolution profile) {
        Resolution low = ResolutionTable.getLevel(lowStreamLevel);
        // The low layer never exceeds the profile it is derived from.
        if ((long) low.width * low.height > (long) profile.width * profile.height) {
            return new Resolution(profile.width, profile.height, profile.fps);
        }
        return new Resolution(low.width, low.height, profile.fps);
    }

    /**
     * The base layer of a capture profile is its low layer.
     */
    public static Resolution toBaseProfile(Resolution profile) {
        return toLowStream(profile);
    }
}
